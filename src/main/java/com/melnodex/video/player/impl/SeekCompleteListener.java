/*
 * Forwards the platform MediaPlayer seek-complete event to the player's fragment.
 */
package com.melnodex.video.player.impl;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final DuoMvPlayer player;
	
	SeekCompleteListener(DuoMvPlayer player) {
		super();
		this.player = player;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		player.fragment.onSeekComplete();
	}

}
