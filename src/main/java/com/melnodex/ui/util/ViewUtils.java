/*
 * Null-tolerant helpers for finding views and binding click listeners, redrawing a single visible
 * list row, and reading the status bar height once per process. The find helpers return null
 * instead of throwing when the root or the view is missing.
 */
package com.melnodex.ui.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.melnodex.common.util.StringUtil;
import com.melnodex.core.log.AppLog;

import java.lang.reflect.Field;

public class ViewUtils {
    /**
     * 绑定一个Button事件
     */
    public static Button findButton(Activity aActivity, int aViewId, OnClickListener aListener) {
        if (aActivity != null) {
            return bindClick(aActivity.findViewById(aViewId), aListener);
        }
        return null;
    }

    /**
     * 绑定一个Button事件
     */
    public static Button findButton(View aView, int aViewId, OnClickListener aListener) {
        if (aView != null) {
            return bindClick(aView.findViewById(aViewId), aListener);
        }
        return null;
    }

    private static Button bindClick(View aBtn, OnClickListener aListener) {
        // A found view that is not a Button throws ClassCastException here, and a null listener
        // leaves any existing listener in place.
        final Button btn = (aBtn != null ? (Button) aBtn : null);
        if (btn != null && aListener != null) {
            btn.setOnClickListener(aListener);
        }
        return btn;
    }

    public static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }


    public static TextView findText(View aRoot, int aViewId) {
        return findTextAndBind(aRoot, aViewId, "", null);
    }

    public static TextView findTextAndSet(View aRoot, int aViewId, String aInfo) {
        return findTextAndBind(aRoot, aViewId, aInfo, null);
    }

    public static TextView findTextAndBind(View aRoot, int aViewId, String aInfo,
            OnClickListener aListener) {
        if (aRoot != null) {
            View view = aRoot.findViewById(aViewId);
            if (view != null) {
                // The cast throws if the id belongs to a view that is not a TextView.
                TextView tv = (TextView) view;
                // Empty or null text is skipped, so findText and findTextAndSet with an empty
                // string never clear a view's existing text.
                if (!StringUtil.isEmpty(aInfo)) {
                    tv.setText(aInfo);
                }
                if (aListener != null) {
                    tv.setOnClickListener(aListener);
                }
                return tv;
            }
        }
        return null;
    }


    public static void refreshItem(ListView lv, BaseAdapter adapter, int position) {
        if (null == lv || null == adapter) {
            return;
        }

        int visiblePosition = lv.getFirstVisiblePosition();
        int lastVisiblePosition = lv.getLastVisiblePosition();

        // position is an adapter position; header views shift it to the list position, e.g.
        // position 3 with 1 header gives list position 4.
        int pos = position + lv.getHeaderViewsCount();
        if (pos >= visiblePosition && pos <= lastVisiblePosition) {
            // Children are indexed from the first visible row, e.g. list position 4 with first
            // visible position 2 is child 2.
            int offset = pos - visiblePosition;
            try {
                View view = lv.getChildAt(offset);
                if (view != null) {
                    // Passing the existing child as convertView makes the adapter rebind it in
                    // place, which redraws that row without notifyDataSetChanged; rows off screen
                    // are skipped.
                    adapter.getView(position, view, lv);
                }

            } catch (Exception e) {
                AppLog.e("initUI", "更新进度失败");
            }
        }
    }

    /**
     * A value of -1 means the height has not been read yet; after the first call the field holds
     * the height, or 0 if the lookup failed.
     */
    private static int statusBarHeight = -1;

    /**
     * 通过反射读取系统状态栏高度，结果缓存
     */
    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight >= 0) {
            return statusBarHeight;
        }
        int height = 0;
        try {
            // The internal dimension class is reached by reflection. Any failure, such as the
            // class or field being unavailable, caches 0 so the reflection is not retried.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(o).toString());
            height = context.getResources().getDimensionPixelSize(resId);
            statusBarHeight = height;
        } catch (Exception e1) {
            statusBarHeight = 0;
        }

        return height;
    }

}
