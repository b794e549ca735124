/*
 * Result callback for the page-0 request in switchCategory. It hands the list to
 * handlePlayListResult, passing autoPlay through, and then sets page to 0 so the next loadNextPage
 * asks for page 1.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class PagedCallback extends ApiCallbacks.AbstractResultCallback<JSONObject> {
	final VideoPlayActivity activity;
	final boolean autoPlay;

	PagedCallback(VideoPlayActivity activity, boolean autoPlay) {
		this.activity = activity;
		this.autoPlay = autoPlay;
	}

	@Override
	public void onResult(JSONObject result) {
		activity.handlePlayListResult(result, autoPlay);
		// The reset runs after handling, so page ends at 0 even if handlePlayListResult started
		// another switchCategory.
		activity.page = 0;
	}
}
