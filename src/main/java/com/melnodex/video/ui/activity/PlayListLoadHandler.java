/*
 * Result callback for loadNextPage, paired with PlayListLoadCallback. It forwards the page's JSON
 * to handlePlaylistPage, which appends items and passes on the has-more flag.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class PlayListLoadHandler extends
		ApiCallbacks.AbstractResultCallback<JSONObject> {
	final VideoPlayActivity activity;

	PlayListLoadHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(JSONObject result) {
		activity.handlePlaylistPage(result);
	}
}
