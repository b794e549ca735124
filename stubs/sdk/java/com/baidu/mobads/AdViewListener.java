// Stand-in for the Baidu ad SDK's banner listener; b(JSONObject) is called when the ad is shown.
package com.baidu.mobads;

import org.json.JSONObject;

public interface AdViewListener {
    void onAdReady(AdView adView);

    void b(JSONObject info);

    void onAdSwitch();

    void a(JSONObject info);

    void onAdFailed(String reason);

    void c(JSONObject info);
}
