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
        // Sets progress to the item's tableId without forcing it, then highlights that item.
        owner.playerCallback.setProgress(item.tableId, false);
        owner.updateSelectedStar(item.tableId);
    }
}
