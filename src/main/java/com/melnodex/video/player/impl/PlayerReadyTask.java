package com.melnodex.video.player.impl;

import com.melnodex.video.task.CountdownTimer.BackgroundTask;

/**
 * Pushes the played position and engine duration to the fragment from a background task.
 */
class PlayerReadyTask extends BackgroundTask{

	final DuoMvPlayer player;
	final MvMediaPlayer engine;

	PlayerReadyTask(DuoMvPlayer player, MvMediaPlayer engine) {
		super();
		this.player = player;
		this.engine = engine;
	}

	
	@Override
	public void execute() {
		player.fragment.onPositionChanged(player.playedPosition);
		player.fragment.setDuration2(engine.getDuration());
	}

}
