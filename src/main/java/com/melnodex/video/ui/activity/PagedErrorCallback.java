/*
 * Error callback for the request in switchCategory. Its body is empty, so on failure currentPid
 * and the saved pid already hold the new value while the old list stays on screen.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.net.bean.ApiError;

class PagedErrorCallback implements ApiCallbacks.ErrorCallback {
	final VideoPlayActivity activity;

	PagedErrorCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ApiError error) {

	}
}
