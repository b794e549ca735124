/*
 * Posted by MvMediaPlayer.setState to the main looper to tell the listener of a state change.
 */
package com.melnodex.video.player.impl;

class StateChangeRunnable implements Runnable {

	final MvMediaPlayer mediaPlayer;

	StateChangeRunnable(MvMediaPlayer mediaPlayer) {
		super();
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void run() {
		mediaPlayer.stateListener.onStateChanged(mediaPlayer);
	}

}
