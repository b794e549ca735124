/*
 * Listener handed to the ad factory by BaiduAdManager.loadAd. When the ad is shown, it asks the
 * manager to add the close button, using the activity captured at load time. Every other event,
 * including failure and close, is ignored.
 */
package com.melnodex.video.ui.view;

import android.app.Activity;

import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.IAdViewListener;

import org.json.JSONObject;

class DuoAdViewListener implements IAdViewListener {
  final BaiduAdManager manager;
  final Activity activity;

  DuoAdViewListener(BaiduAdManager manager, Activity activity) {
    this.manager = manager;
    this.activity = activity;
  }

  @Override
  public void onAdSwitch() {

  }

  @Override
  public void onAdShow(JSONObject jsonObject) {
    manager.addCloseButton(activity);
  }

  @Override
  public void onAdReady(IAdView adContainer) {

  }

  @Override
  public void onAdFailed(String reason) {
    // Do Nothing
  }

  @Override
  public void onAdClick(JSONObject jsonObject) {

  }

  @Override
  public void onAdClose(JSONObject jsonObject) {
    //  Do Nothing
  }
}
