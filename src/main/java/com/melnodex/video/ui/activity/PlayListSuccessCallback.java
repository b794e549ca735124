/*
 * Success callback for loadInitialPlaylist. It calls handlePlayListResult with startPlay true, so
 * the list goes to PlayerManager and its current item plays, unless a saved pid triggers a
 * category switch first.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class PlayListSuccessCallback implements ApiCallbacks.SuccessCallback<JSONObject> {
	final VideoPlayActivity activity;

	PlayListSuccessCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.handlePlayListResult(result, true);
	}
}
