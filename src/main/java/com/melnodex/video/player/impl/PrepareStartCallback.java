package com.melnodex.video.player.impl;

import com.melnodex.common.callback.Callback;

/**
 * Starts the media player once the callback is invoked.
 */
class PrepareStartCallback implements Callback<Object> {

	final DuoMvPlayer player;
	final MvMediaPlayer engine;

	PrepareStartCallback(DuoMvPlayer player, MvMediaPlayer engine) {
		super();
		this.player = player;
		this.engine = engine;
	}

	@Override
	public Object call(Object future, Object result) {
		engine.start();
		return null;
	}

}
