package com.melnodex.video.player;

import com.melnodex.ui.widget.PullAndLoadListView;

class LoadMoreListener implements PullAndLoadListView.OnLoadMoreListener {
    final PlayerView owner;

    LoadMoreListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        // Set as the list's load-more listener: reaching the end asks the host for the next page.
        // playerCallback must be non-null when this fires.
        owner.playerCallback.loadNextPage();
    }
}
