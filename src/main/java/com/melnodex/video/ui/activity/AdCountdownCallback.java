package com.melnodex.video.ui.activity;

import android.view.View;

import com.melnodex.video.task.CountdownTimer;

/**
 * Re-shows the ad container when the countdown fires. It runs as a background task, yet it touches
 * a view.
 */
class AdCountdownCallback extends CountdownTimer.BackgroundTask {
	final AdCloseClickListener clickListener;

	AdCountdownCallback(AdCloseClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void execute() {
		clickListener.activity.adContainer.setVisibility(View.VISIBLE);
	}
}
