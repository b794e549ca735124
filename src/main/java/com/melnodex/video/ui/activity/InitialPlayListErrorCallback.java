/*
 * Error callback for the first playlist request from loadInitialPlaylist. Its body is empty, so a
 * failure leaves the screen as it was.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.net.bean.ApiError;

class InitialPlayListErrorCallback implements ApiCallbacks.ErrorCallback {
	final VideoPlayActivity activity;

	InitialPlayListErrorCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ApiError error) {

	}
}
