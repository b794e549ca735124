/*
 * Holds the rows in one list that setData replaces and addData extends. Each change is followed by
 * notifyDataSetChanged so the list view redraws, and item ids are the row positions.
 */
package com.melnodex.video.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over a list of items; subclasses build the rows.
 */
public abstract class BaseVideoAdapter<T> extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * getItems returns this list itself, so changes made through it skip notifyDataSetChanged.
     */
    private final List<T> items = new ArrayList<>();

    public BaseVideoAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the items.
     */
    public void setData(List<T> data) {
        items.clear();
        // Called with an empty list, this empties the adapter and still notifies once.
        addData(data);
    }

    /**
     * Appends the items.
     */
    public void addData(List<T> data) {
        items.addAll(data);
        notifyDataSetChanged();
    }

    public List<T> getItems() {
        return items;
    }

    protected LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
