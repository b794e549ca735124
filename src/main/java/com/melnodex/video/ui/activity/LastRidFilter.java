/*
 * Finds the saved last-played item by accepting a non-null SongItem whose tableId equals rid.
 * handlePlayListResult uses it to locate that item's position in the list.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.common.func.Filter;
import com.melnodex.video.model.SongItem;

class LastRidFilter implements Filter<SongItem> {
	final VideoPlayActivity activity;
	final int rid;

	LastRidFilter(VideoPlayActivity activity, int rid) {
		this.activity = activity;
		this.rid = rid;
	}

	@Override
	public boolean accept(final SongItem value) {
		return value != null && value.tableId == rid;
	}
}
