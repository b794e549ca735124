package com.melnodex.video.player;

import android.widget.AbsListView;

/**
 * Keeps the controls up while the playlist is moving.
 */
class ScrollStateListener implements AbsListView.OnScrollListener {
    final PlayerView owner;

    ScrollStateListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any non-idle state, whether a touch scroll or a fling, stops the hide timer. Returning
        // to idle does not restart it.
        if (scrollState != SCROLL_STATE_IDLE) {
            owner.stopHideTimer();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
