/*
 * Error callback for the request in loadNextPage. Its body is empty, and page was already
 * incremented, so the next call asks for the page after the failed one.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.net.bean.ApiError;

class PlayListErrorCallback implements ApiCallbacks.ErrorCallback {
	final VideoPlayActivity activity;

	PlayListErrorCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ApiError error) {

	}
}
