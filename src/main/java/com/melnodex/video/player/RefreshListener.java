package com.melnodex.video.player;

import com.melnodex.ui.widget.PullAndLoadListView;

class RefreshListener implements PullAndLoadListView.OnRefreshListener {
    final PlayerView owner;

    RefreshListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh moves to the next item. playerCallback must be non-null when this fires.
        owner.playerCallback.next();
    }
}
