/*
 * Receives the outcome of an MV address lookup and hands it to a DuoMvPlayer. An online URL, a
 * cached file or a downloaded file each marks whether playback is local, sets the seek flag,
 * creates the texture view, stores the URI and starts playback. Those three callbacks return at
 * once after the player is destroyed, and a null URI is only logged. A lookup error puts the
 * fragment into ERROR, and onExit closes the host screen.
 */
package com.melnodex.video.player.impl;

import android.net.Uri;
import com.melnodex.base.log.Logger;
import com.melnodex.video.player.state.PlayerState;
import com.melnodex.video.callback.MvUrlCallback;

class AntiStealingUrlListener implements MvUrlCallback {

	final DuoMvPlayer player;
	
	AntiStealingUrlListener(DuoMvPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onRequestStart() {

	}

	@Override
	public void onGetMvPlayerUrl(Uri antiStealingUrl) {
		if (player.destroyed) {
			return;
		}

		// This is set before the null check, so even a null result marks playback as not cached.
		player.isLocalCache = false;
		if (antiStealingUrl != null) {
			// An online URL always plays from the start, so no seek is requested.
			player.needSeek = false;
			player.createTextureView();
			player.videoUri = antiStealingUrl;
			player.startPlayback();
		} else {
			Logger.info("DuoMvPlayer", "get mv antistealingurl error!");
		}
	}

	@Override
	public void onGetMvPlayerCacheFile(Uri cachedFile, boolean isMagicText) {
		Logger.info("DuoMvPlayer", "onGetMVPlayerCacheFile");
		if (player.destroyed) {
			return;
		}

		player.isLocalCache = true;
		player.statusText = "";
		if (cachedFile != null) {
			// A cached file resumes unless isMagicText is true. The seek position is assigned only
			// after startPlayback has been called: with isMp4Quality true it takes
			// mp4SeekPosition, otherwise streamSeekPosition.
			player.needSeek = !isMagicText;
			player.createTextureView();
			player.videoUri = cachedFile;
			player.startPlayback();
			if (player.needSeek) {
				if (player.isMp4Quality()) {
					player.seekPosition = player.mp4SeekPosition;
				} else {
					player.seekPosition = player.streamSeekPosition;
				}
			}
			Logger.debug("DuoMvPlayer", "startplay：" + cachedFile.toString()
					+ " pos:" + player.seekPosition);
		} else {
			Logger.info("DuoMvPlayer", "get cache mv antistealingurl error!");
		}
	}

	@Override
	public void onGetMvDownloadFile(Uri cachedFile) {
		if (player.destroyed) {
			return;
		}

		player.isLocalCache = true;
		player.statusText = "";
		if (cachedFile != null) {
			player.needSeek = false;
			player.createTextureView();
			player.videoUri = cachedFile;
			player.startPlayback();
			Logger.debug("DuoMvPlayer", "startplay：" + cachedFile.toString()
					+ " pos:" + player.seekPosition);
			// The source is a local download, so buffering is reported as 100 percent right after
			// start.
			player.fragment.onBufferingUpdate(100);
		} else {
			Logger.info("DuoMvPlayer", "get download mv antistealingurl error!");
		}
	}

	@Override
	public void onDownloadProgress(int servUrlIndex) {

	}

	@Override
	public void onExit(boolean isAuto) {
		// The host is closed whatever the value of isAuto.
		player.host.close();
	}

	@Override
	public void onCacheProgress(int buf) {

	}

	@Override
	public void onMessage(String toast) {

	}

	@Override
	public void onGetMvUrlError(int errorcode) {
		player.statusText = "";
		player.needSeek = false;
		Logger.info("DuoMvPlayer", "get mv antistealingurl error:" + errorcode);
		// The play time is recorded before the fragment switches to ERROR.
		player.recordPlayTime();
		player.fragment.setState(PlayerState.ERROR);

	}

	/**
	 * A restart that took effect ends the retrying flag.
	 */
	@Override
	public void onReset(long length) {
		player.isRetrying = false;

	}

}
