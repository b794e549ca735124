/*
 * Only b does anything: it makes the activity's ad close button visible. Every other callback has
 * an empty body, so those events change no state.
 */
package com.melnodex.video.ui.activity;

import android.view.View;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class BaiduAdViewListener implements AdViewListener {
	final VideoPlayActivity activity;

	BaiduAdViewListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	public void onAdSwitch() {
	}

	public void a(JSONObject info) {
	}

	public void b(JSONObject info) {
		// adCloseButton is assigned only in addAdView, so this assumes an ad view has already been
		// added there.
		activity.adCloseButton.setVisibility(View.VISIBLE);
	}

	public void onAdFailed(String reason) {
	}

	public void c(JSONObject info) {
	}

	public void onAdReady(AdView adView) {
	}
}
