package com.melnodex.video.player.impl;

import com.melnodex.video.cache.MvCache;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.task.CountdownTimer.BackgroundTask;

/**
 * Background retry after an IO error; reports the original what and extra if the cache cannot
 * restart.
 */
class ErrorRetryTask extends BackgroundTask{

	final MvStateListener outer;
	final int what;
	final int extra;

	
	ErrorRetryTask(MvStateListener outer, int what, int extra) {
		super();
		this.outer = outer;
		this.what = what;
		this.extra = extra;
	}


	@Override
	public void execute() {
		// Set before the restart attempt; cleared again once a file length arrives.
		outer.player.isRetrying = true;

		// reports the error when the cache cannot restart playback
		boolean isrestart = MvCache.getInstance().continuePlay(
				PlayerManager.getInstance().getCurrentItemOrNull(),
				outer.player.quality, outer.player.playedPosition);

		if (!isrestart) {
			outer.player.fragment.onError(what, extra);
		}
	}

}
