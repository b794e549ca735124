// Stand-in for the dynamically loaded ad SDK: instead of fetching an ad it returns a plain banner
// labelled "AD" and, on the main thread, tells the listener the ad is ready and shown.
package com.melnodex.dynamicdex;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.IAdViewListener;

import org.json.JSONObject;

public class DuoMobAdUtils {
    public enum Ins {
        BaiduIns;

        public IAdView getAdViewIns(Context context, String appId, String posId, final IAdViewListener listener) {
            final AdView adView = new AdView(context);
            // Like a banner, it fills the slot it is added to.
            adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            adView.setBackgroundColor(Color.rgb(255, 193, 7));
            TextView label = new TextView(context);
            label.setText("AD");
            label.setTextColor(Color.BLACK);
            label.setGravity(Gravity.CENTER);
            adView.addView(label, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            final IAdView ad = new IAdView() {
                @Override
                public View getAdView() {
                    return adView;
                }
            };
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdReady(ad);
                    listener.onAdShow(new JSONObject());
                }
            });
            return ad;
        }
    }
}
