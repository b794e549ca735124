/*
 * Wraps one item view, either inflated here or passed in, and memoizes findViewById results by id
 * in a sparse array so repeated lookups while binding a list skip the tree search.
 */
package com.melnodex.ui.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewHolder {
    private SparseArray<View> views;
    private View rootView;

    public ViewHolder(View view){
        this.views = new SparseArray<View>();
        this.rootView = view;
    }

    public ViewHolder(Context context, int resource){
        this(context, null, resource);
    }

    public ViewHolder(Context context, ViewGroup parent, int resource){
        // attachToRoot is false, so parent only supplies layout params and the caller adds the
        // view.
        this(LayoutInflater.from(context).inflate(resource, parent, false));
    }

    public View getRootView(){
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if (view == null){
            view = rootView.findViewById(viewId);
            // Only views that were found are cached, so an id missing from the layout is searched
            // for again on every call. The cast is unchecked, so a wrong T fails at the caller.
            if (view != null){
                views.put(viewId, view);
            }
        }
        return view == null ? null : (T)view;
    }
}
