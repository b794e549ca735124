/*
 * Turns MvMediaPlayer events into fragment states for a DuoMvPlayer. onStateChanged refreshes
 * progress, then maps playing, preparing and completion. onError picks one of three paths: give up
 * after repeated failures, schedule an ErrorRetryTask for I/O errors, or drop the cache file and
 * load the URL again. Both of these callbacks stop early once the player is destroyed.
 */
package com.melnodex.video.player.impl;

import android.media.MediaPlayer;
import com.melnodex.base.log.Logger;
import com.melnodex.video.cache.MvCache;
import com.melnodex.video.log.PlayLogger;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayerState;
import com.melnodex.video.task.TaskScheduler;

class MvStateListener implements MvMediaPlayer.MediaStateListener {

	final DuoMvPlayer player;

	MvStateListener(DuoMvPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onStateChanged(MvMediaPlayer mp) {
		if (player.destroyed) {
			Logger.debug("DuoMvPlayer", "onStateChanged, mvFrag 已经退出，不在处理消息通知");
			return;
		}

		player.updateProgress();
		// State is read from the player's own media player, not from the mp argument.
		MvMediaPlayer mvPlayer = player.getOrCreateMediaPlayer();
		if (mvPlayer.getState() == MvMediaPlayer.STATE_PLAYING) {
			player.hasStartedPlaying = true;
			// Reaching playback resets the counters, so the sameMvCount > 3 give-up check in
			// onError starts over.
			player.retryCounter = -2;
			player.sameMvCount = 0;
			player.fragment.setState(PlayerState.PLAYING);
		} else if (mvPlayer.getState() == MvMediaPlayer.STATE_PREPARING) {
			// For example, playedPosition 0 shows PREPAREING, while any later position shows
			// BUFFERING.
			if (player.playedPosition > 0) {
				player.fragment.setState(PlayerState.BUFFERING);
			} else {
				player.fragment.setState(PlayerState.PREPAREING);
			}
		}

		// Completion is checked apart from the state branch, so COMPLETED can follow a PLAYING set
		// in the same call.
		if (mvPlayer.isCompleted()) {
			Logger.info("DuoMvPlayer", "mv complete");
			player.fragment.setState(PlayerState.COMPLETED);
			player.hasStartedPlaying = false;
		}
	}

	@Override
	public boolean onError(MvMediaPlayer mp, int what, int extra) {
		if (player.destroyed) {
			Logger.debug("DuoMvPlayer", "onError, " + what + "--->" + extra);
			Logger.debug("DuoMvPlayer", "onError, mvFrag 已经退出，不在处理错误");
			// Returning false leaves the error unhandled once the player is gone.
			return false;
		}

		Logger.debug("DuoMvPlayer", "onError, " + what + "--->" + extra);

		if (what == MediaPlayer.MEDIA_ERROR_UNKNOWN
				|| what == 260) {
			// A malformed stream under these codes removes the cached file for the current item
			// and quality before any other step.
			if (extra == MediaPlayer.MEDIA_ERROR_MALFORMED) {
				MvCache.getInstance().deleteBadCacheFile(
						PlayerManager.getInstance().getCurrentItemOrNull(),
						player.quality);
			}
		}

		/**
		 * 这里就是播放异常了，纪录目前这首MV的播放进度，下次播放的时候继续从这里接着播放
		 */
		player.recordPlayTime();

		/**
		 * 连续多次播放失败后，就不在自动重试了，直接显示播放错误，让用户手动去重试
		 */
		if (player.sameMvCount > 3) {
			// For example, sameMvCount 4 sends the error straight to the fragment.
			player.fragment.onError(what, extra);
			return true;
		}

		// While a retry runs, the fragment shows buffering or preparing, the same way
		// onStateChanged does.
		if (player.playedPosition > 0) {
			player.fragment.setState(PlayerState.BUFFERING);
		} else {
			player.fragment.setState(PlayerState.PREPAREING);
		}

		// I/O errors keep the cache file and resume from playedPosition through a scheduled
		// ErrorRetryTask.
		if ((what == MediaPlayer.MEDIA_ERROR_UNKNOWN
				|| what == 260 || what == 261)
				&& extra == MediaPlayer.MEDIA_ERROR_IO) {
			player.seekPosition = player.playedPosition;
			Logger.debug("DuoMvPlayer", "onError  position:"
					+ player.seekPosition + "--->");
			TaskScheduler.getInstance().schedule(new ErrorRetryTask(this,what,extra));
			Logger.debug("MVCache", player.seekPosition
					+ "###2###--------------OnErrorListener----" + what + "-"
					+ extra + "-----######" + mp.getState());
			return true;
		}

		// Every other error is logged with lastMvId, drops the cached file and requests the URL
		// again.
		PlayLogger.sendLog("player_error", what + "--->" + extra, "&rid="
				+ player.lastMvId);

		MvCache.getInstance().deleteBadCacheFile(PlayerManager.getInstance().getCurrentItemOrNull(),
				player.quality);

		player.loadMvUrl();
		return true;
	}

	@Override
	public void onPrepared(MvMediaPlayer mp) {
		Logger.debug("DuoMvPlayer", "onPrepared");
		MvMediaPlayer mvPlayer = player.getOrCreateMediaPlayer();
		// The player starts only when its target state is PLAYING; otherwise it just records the
		// duration.
		if (mvPlayer.getTargetState() == MvMediaPlayer.STATE_PLAYING) {
			player.startPlayer(mvPlayer);
		}

		player.preparedDuration = mvPlayer.getDuration();
		player.started = false;
	}

	@Override
	public void onBufferingUpdate(MvMediaPlayer mp, int percent) {
		player.fragment.onBufferingUpdate(percent);
	}

	@Override
	public void onCompletion(MvMediaPlayer mp) {

	}

	@Override
	public void onTextureSizeChanged(MvMediaPlayer mp, int textureWidth, int textureHeight) {

	}

	@Override
	public void onVideoSizeChanged(MvMediaPlayer mp, int videoWidth, int videoHeight) {
	}

}
