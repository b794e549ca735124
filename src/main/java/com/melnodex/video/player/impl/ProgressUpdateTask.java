package com.melnodex.video.player.impl;

import com.melnodex.video.task.TaskScheduler.MainThreadTask;

/**
 * Pushes the played position and engine duration to the fragment on the main thread.
 */
class ProgressUpdateTask extends MainThreadTask{

	final DuoMvPlayer player;
	final MvMediaPlayer engine;

	ProgressUpdateTask(DuoMvPlayer player, MvMediaPlayer engine) {
		super();
		this.player = player;
		this.engine = engine;
	}

	
	@Override
	public void execute() {
		// The position comes from the player's field. The engine reports a duration of 0 until it
		// is prepared.
		player.fragment.onPositionChanged(player.playedPosition);
		player.fragment.setDuration(engine.getDuration());
	}

}
