package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

/**
 * Feeds the home recommend response into the controller's recommend list.
 */
class CategoryLoadCallback implements ApiCallbacks.SuccessCallback<JSONObject> {
	final VideoPlayActivity activity;

	CategoryLoadCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.showRecommendList(result);
	}
}
