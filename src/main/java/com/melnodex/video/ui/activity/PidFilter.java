/*
 * Matches a nav entry by pid, accepting a non-null SongItem whose tableId equals rid.
 * handlePlayListResult uses it to check that the saved pid is still among the offered entries.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.common.func.Filter;
import com.melnodex.video.model.SongItem;

class PidFilter implements Filter<SongItem> {
	final VideoPlayActivity activity;
	final int rid;

	PidFilter(VideoPlayActivity activity, int rid) {
		this.activity = activity;
		this.rid = rid;
	}

	@Override
	public boolean accept(final SongItem value) {
		return value != null && value.tableId == rid;
	}
}
