/*
 * Filter that accepts a non-null song whose tableId equals that of the reference song given to its
 * constructor.
 */
package com.melnodex.video.player;

import com.melnodex.common.func.Filter;
import com.melnodex.video.model.SongItem;

class MatchByIdPredicate implements Filter<SongItem> {
    final PlayerView owner;
    final SongItem item;

    MatchByIdPredicate(PlayerView owner, SongItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public boolean accept(SongItem song) {
        return song != null && song.tableId == item.tableId;
    }
}
