package com.melnodex.video.player;

import android.view.View;

import com.melnodex.video.model.SongItem;

class ItemSelectListener implements View.OnClickListener {
    final PlayerView owner;
    final SongItem item;

    ItemSelectListener(PlayerView owner, SongItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        owner.stopHideTimer();
        // A nav item's tableId is its category pid: the host switches to that category without
        // playing it, then the star is highlighted.
        owner.playerCallback.switchCategory(item.tableId, false);
        owner.updateSelectedStar(item.tableId);
    }
}
