/*
 * Listener handed to the ad view created in requestBaiduAd. Only onAdShow acts: it makes the close
 * button visible once an ad is displayed. Every other event has an empty body and changes nothing.
 */
package com.melnodex.video.ui.activity;

import android.view.View;

import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.IAdViewListener;

import org.json.JSONObject;

class MobAdViewListener implements IAdViewListener {
	final VideoPlayActivity activity;

	MobAdViewListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAdSwitch() {

	}

	@Override
	public void onAdShow(JSONObject info) {
		// Reveals the close button, which showAdIfNeeded can hide before an ad is loaded.
		activity.adCloseButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAdReady(IAdView adView) {

	}

	@Override
	public void onAdFailed(String reason) {

	}

	@Override
	public void onAdClose(JSONObject info) {

	}

	@Override
	public void onAdClick(JSONObject info) {

	}
}
