// Stand-in for the ad loader's listener; its events arrive on the main thread.
package com.melnodex.mobads;

import org.json.JSONObject;

public interface IAdViewListener {
    void onAdSwitch();

    void onAdShow(JSONObject info);

    void onAdReady(IAdView adView);

    void onAdFailed(String reason);

    void onAdClose(JSONObject info);

    void onAdClick(JSONObject info);
}
