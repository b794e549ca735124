package com.melnodex.video.player.impl;

/**
 * Runnable that forwards a state change of the given core to its own state listener.
 */
class MvFragmentStarter implements Runnable {

	final MvMediaPlayer fragment;

	MvFragmentStarter(MvMediaPlayer fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.stateListener.onStateChanged(fragment);
	}

}
