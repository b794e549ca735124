package com.melnodex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that asks for more items once its last item becomes visible.
 */
public class PullAndLoadListView extends ListView implements AbsListView.OnScrollListener {
    private OnScrollListener extScrollListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadMoreEnabled = false;
    private boolean loading = false;

    public PullAndLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    /**
     * Receives the scroll events too.
     */
    public void setOnExtScrollListener(OnScrollListener listener) {
        extScrollListener = listener;
    }

    /**
     * Pull-to-refresh at the top is not offered; the list only loads more at its end.
     */
    public void setRefreshable(boolean refreshable) {
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * Called when a page has arrived; true allows one more load at the end of the list.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (extScrollListener != null) {
            extScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (extScrollListener != null) {
            extScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (loadMoreEnabled && !loading && loadMoreListener != null && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
