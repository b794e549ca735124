/*
 * Adapts Youku cloud PlayerListener events to the fragment of a DuoYoukuPlayer. Ad start maps to
 * ADSHOW with countdown updates, loading to BUFFERING, loaded and prepared to PREPARED, real video
 * start to PLAYING and completion to COMPLETED. Position, buffering, seek completion and duration
 * are forwarded as values, while errors and timeouts both reach fragment.onError. The other
 * callbacks only log or defer to the superclass.
 */
package com.melnodex.video.player.impl;

import com.melnodex.base.log.Logger;
import com.melnodex.video.player.state.PlayerState;
import com.youku.cloud.module.CustomInfo;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.module.VideoInfo;
import com.youku.cloud.player.PlayerListener;

class YoukuPlayerListener extends PlayerListener {

	final DuoYoukuPlayer player;

	YoukuPlayerListener(DuoYoukuPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onAdBegin(int adType) {
		super.onAdBegin(adType);
		player.fragment.setState(PlayerState.ADSHOW);
	}

	@Override
	public void onAdCountUpdate(int countDown) {
		super.onAdCountUpdate(countDown);
		// The countdown is forwarded only while a fragment is attached.
		if (player.fragment != null) {
			player.fragment.setAdCountdown(countDown);
		}
	}

	/**
	 * Ad end sets no state, so the fragment stays in ADSHOW until a later callback such as
	 * onLoading or onRealVideoStart sets one.
	 */
	@Override
	public void onAdEnd(int adType) {
	}

	@Override
	public void OnCurrentPositionChanged(int current) {
		Logger.info("DuoYoukuPlayer", "OnCurrentPositionChanged");
		player.fragment.onPositionChanged(current);
	}

	@Override
	public void onBufferingUpdate(int percent) {
		Logger.info("DuoYoukuPlayer", "onBufferingUpdate");
		player.fragment.onBufferingUpdate(percent);
	}

	@Override
	public void onComplete() {
		Logger.info("DuoYoukuPlayer", "onComplete");
		player.fragment.setState(PlayerState.COMPLETED);
	}

	@Override
	public void onError(int currentPosition, PlayerErrorInfo error) {
		Logger.info("DuoYoukuPlayer", "onError::" + currentPosition);
		// The playback position goes in the what slot with extra 0; the error info object is not
		// passed on.
		player.fragment.onError(currentPosition, 0);
	}

	@Override
	public void onLoaded() {
		Logger.info("DuoYoukuPlayer", "onLoaded");
		player.fragment.setState(PlayerState.PREPARED);
	}

	@Override
	public void onLoading() {
		Logger.info("DuoYoukuPlayer", "onLoading");
		player.fragment.setState(PlayerState.BUFFERING);
	}

	@Override
	public void onPrepared() {
		Logger.info("DuoYoukuPlayer", "onPrepared");
		player.fragment.setState(PlayerState.PREPARED);
	}

	@Override
	public void onRealVideoStart() {
		Logger.info("DuoYoukuPlayer", "onRealVideoStart");
		player.fragment.setState(PlayerState.PLAYING);
	}

	@Override
	public void onSeekComplete() {
		Logger.info("DuoYoukuPlayer", "onSeekComplete");
		player.fragment.onSeekComplete();
	}

	@Override
	public void onStartRenderVideo() {
		Logger.info("DuoYoukuPlayer", "onStartRenderVideo");	
		super.onStartRenderVideo();
	}

	@Override
	public void onTimeout() {
		Logger.info("DuoYoukuPlayer", "onTimeout");	
		// A timeout is reported as onError(0, 0).
		player.fragment.onError(0, 0);
	}

	@Override
	public void onVideoDefinitionChanged() {
		super.onVideoDefinitionChanged();
	}

	@Override
	public void onVideoInfoGetted(boolean success, VideoInfo videoInfo) {
		Logger.info("DuoYoukuPlayer", "onVideoInfoGetted");	
		// The duration is cast to int before it reaches the fragment.
		player.fragment.setDuration((int) videoInfo.duration);
	}

	@Override
	public void onVideoNeedPassword(int code) {
		super.onVideoNeedPassword(code);
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		Logger.info("DuoYoukuPlayer", "onVideoSizeChanged");	
		super.onVideoSizeChanged(width, height);
	}

	@Override
	public void onCustomInfoGetted(CustomInfo customInfo) {
		Logger.info("DuoYoukuPlayer", "onCustomInfoGetted");	
		super.onCustomInfoGetted(customInfo);
	}

}
