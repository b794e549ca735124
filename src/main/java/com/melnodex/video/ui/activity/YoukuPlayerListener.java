/*
 * Routes the Youku player's back button to closePlayer, which closes playback and finishes the
 * activity. The fullscreen button has no effect here.
 */
package com.melnodex.video.ui.activity;

import com.youku.cloud.player.YoukuUIListener;

class YoukuPlayerListener implements YoukuUIListener {
	final VideoPlayActivity activity;

	YoukuPlayerListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBackBtnClick() {
		activity.closePlayer();
	}

	@Override
	public void onFullBtnClick() {
	}
}
