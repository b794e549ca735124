/*
 * Listener for the Baidu AdView that asks BaiduAdManager to add the close button when its method b
 * is called, passing the activity it was built with. Every other callback is empty.
 */
package com.melnodex.video.ui.view;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

class BaiduAdListener implements AdViewListener {
    final BaiduAdManager manager;
    final Activity activity;

    BaiduAdListener(BaiduAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onAdReady(AdView adView) {

    }

    /**
     * addCloseButton builds the button once per manager, so repeated calls add no second button.
     */
    @Override
    public void b(JSONObject info) {
        manager.addCloseButton(activity);
    }

    @Override
    public void onAdSwitch() {

    }

    @Override
    public void a(JSONObject info) {

    }

    @Override
    public void onAdFailed(String reason) {

    }

    @Override
    public void c(JSONObject info) {

    }
}
