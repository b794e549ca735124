/*
 * Filter that accepts a song only when it is non-null and its tableId equals the tableId of the
 * song it was built with.
 */
package com.melnodex.video.player;

import com.melnodex.common.func.Filter;
import com.melnodex.video.model.SongItem;

class MatchByIdFilter implements Filter<SongItem> {
    final PlayerView owner;
    final SongItem item;

    MatchByIdFilter(PlayerView owner, SongItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean accept(SongItem song) {
        return song != null && song.tableId == item.tableId;
    }
}
