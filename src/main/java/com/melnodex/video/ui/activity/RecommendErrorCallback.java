/*
 * Error callback for the request in loadRecommendList. Its body is empty, so a failure leaves the
 * controller's recommended videos unchanged.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;
import com.melnodex.video.net.bean.ApiError;

class RecommendErrorCallback implements ApiCallbacks.ErrorCallback {
	final VideoPlayActivity activity;

	RecommendErrorCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onError(ApiError error) {

	}
}
