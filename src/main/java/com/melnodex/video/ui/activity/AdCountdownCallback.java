package com.melnodex.video.ui.activity;

import android.view.View;

import com.melnodex.video.task.TaskScheduler;

/**
 * Re-shows the ad container when the countdown fires. The task runs on the main thread, so it
 * may touch a view.
 */
class AdCountdownCallback extends TaskScheduler.MainThreadTask {
	final AdCloseClickListener clickListener;

	AdCountdownCallback(AdCloseClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void execute() {
		clickListener.activity.adContainer.setVisibility(View.VISIBLE);
	}
}
