/*
 * Runs on the main thread after an I/O playback error. It asks MvCache to continue the current
 * item at the same quality from playedPosition, and it passes the original what and extra codes to
 * the fragment only when that restart is refused.
 */
package com.melnodex.video.player.impl;

import com.melnodex.video.cache.MvCache;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.task.TaskScheduler.MainThreadTask;

class ErrorRetryTask extends MainThreadTask{

	final MvStateListener stateListener;
	final int what;
	final int extra;

	
	ErrorRetryTask(MvStateListener stateListener, int what, int extra) {
		super();
		this.stateListener = stateListener;
		this.what = what;
		this.extra = extra;
	}


	@Override
	public void execute() {
		// Set before the attempt; AntiStealingUrlListener.onReset clears it again.
		stateListener.player.isRetrying = true;

		// reports the error when the cache cannot restart playback
		boolean restarted = MvCache.getInstance().continuePlay(
				PlayerManager.getInstance().getCurrentItemOrNull(),
				stateListener.player.quality, stateListener.player.playedPosition);

		if (!restarted) {
			stateListener.player.fragment.onError(what, extra);
		}
	}

}
