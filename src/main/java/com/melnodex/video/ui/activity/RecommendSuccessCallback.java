/*
 * Success callback for loadRecommendList. It passes the JSON to showRecommendList, which parses
 * its "list" array and gives the result to the controller's setVideos.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class RecommendSuccessCallback implements ApiCallbacks.SuccessCallback<JSONObject> {
	final VideoPlayActivity activity;

	RecommendSuccessCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.showRecommendList(result);
	}
}
