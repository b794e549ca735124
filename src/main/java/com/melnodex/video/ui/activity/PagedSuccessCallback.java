package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

/**
 * Loads the new pid's list and resets page to 0 after handling, so loadNextPage() requests page 1.
 */
class PagedSuccessCallback implements
		ApiCallbacks.SuccessCallback<JSONObject> {
	final VideoPlayActivity activity;
	final boolean autoPlay;

	PagedSuccessCallback(VideoPlayActivity activity, boolean autoPlay) {
		this.activity = activity;
		this.autoPlay = autoPlay;
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.handlePlayListResult(result, autoPlay);
		activity.page = 0;
	}
}
