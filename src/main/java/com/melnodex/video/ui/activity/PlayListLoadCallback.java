/*
 * Success callback for loadNextPage. It passes the page's JSON to handlePlaylistPage, which
 * appends the parsed items to the controller's list instead of replacing it.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class PlayListLoadCallback implements ApiCallbacks.SuccessCallback<JSONObject> {
	final VideoPlayActivity activity;

	PlayListLoadCallback(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(JSONObject result) {
		activity.handlePlaylistPage(result);
	}
}
