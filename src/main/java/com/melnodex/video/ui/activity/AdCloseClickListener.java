/*
 * Hides the ad container when its close button is tapped. For the Iqiyi source it schedules
 * AdCountdownCallback to show the container again; for every other source it marks the ad
 * dismissed.
 */
package com.melnodex.video.ui.activity;

import android.view.View;

import com.melnodex.video.model.VideoSource;
import com.melnodex.video.task.TaskScheduler;

class AdCloseClickListener implements View.OnClickListener {
	final VideoPlayActivity activity;

	AdCloseClickListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.adContainer.setVisibility(View.GONE);
		if (activity.playerType == VideoSource.Iqiyi) {
			// 1000 * 60 * 3 = 180000 ms, three minutes. adDismissed stays false on this path, so a
			// setFullscreen(true) call can show the container again before then.
			TaskScheduler.getInstance().schedule(1000 * 60 * 3, new AdCountdownCallback(this));
		} else {
			// Keeps setFullscreen from showing the container again until playVideo clears the flag
			// for the next item.
			activity.adDismissed = true;
		}
	}
}
