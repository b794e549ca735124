/*
 * Starts playback of a tapped playlist row. It marks the row selected, copies the adapter's items
 * into the shared PlayerManager playlist, then asks the host callback to play that index.
 */
package com.melnodex.video.player;

import android.view.View;
import android.widget.AdapterView;

import com.melnodex.video.model.SongItem;
import com.melnodex.video.model.SongList;
import com.melnodex.video.player.manager.PlayerManager;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final PlayerView owner;

    ItemClickListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        view.setSelected(true);
        if (owner.playerCallback != null) {
            // A fresh list is built, so a null adapter list gives an empty playlist instead of a
            // null one.
            SongList<SongItem> items = new SongList<>();
            if (owner.playlistAdapter.getItems() != null) {
                items.addAll(owner.playlistAdapter.getItems());
            }
            // The manager's playlist and index are set before playAt, so the host reads the new
            // list when it starts playing.
            PlayerManager.getInstance().setPlayList(items, position);
            owner.playerCallback.playAt(position);
        }
    }
}
