/*
 * Forwards the JSON result of a recommendation request to the owning VideoPlayActivity, which
 * shows the list, while an empty (none) result does nothing at all.
 */
package com.melnodex.video.ui.activity;

import com.melnodex.video.api.ApiCallbacks;

import org.json.JSONObject;

class RecommendResultCallback implements ApiCallbacks.ResultCallback<JSONObject> {
    final VideoPlayActivity activity;

    RecommendResultCallback(VideoPlayActivity videoPlayActivity) {
        this.activity = videoPlayActivity;
    }

    @Override
    public void onResult(JSONObject data) {
        activity.showRecommendList(data);
    }

    @Override
    public void onNone() {
    }
}
