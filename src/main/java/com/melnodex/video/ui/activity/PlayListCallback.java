/*
 * Result callback for the first playlist request. onResult hands the JSON to handlePlayListResult
 * with playback started, and onNone does nothing. Unlike PagedCallback, it leaves page unchanged.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class PlayListCallback implements ApiCallbacks.ResultCallback<JSONObject> {
	final VideoPlayActivity activity;

	PlayListCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onNone() {
	}

	@Override
	public void onResult(JSONObject result) {
		activity.handlePlayListResult(result, true);
	}
}
