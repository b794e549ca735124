/*
 * Shows, hides and places a Baidu banner ad over an activity's window. setAdVisible loads the ad
 * through DuoMobAdUtils on the first show; after that it only toggles visibility and re-places the
 * existing view. Placement attaches the view to the window's decor view, sized from the screen
 * width and set at the caller's margins. The listener created at load time calls addCloseButton
 * when the ad shows, and the button hides the ad through CloseButtonListener. release drops the
 * view and button references, so the next visible call loads again.
 */
package com.melnodex.video.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.mobads.AdView;
import com.melnodex.dynamicdex.DuoMobAdUtils;
import com.melnodex.mobads.IAdView;
import com.melnodex.mobads.IAdViewListener;

import soldaren.duovideolib.R;

public class BaiduAdManager {

    // 广告需要的appId和slotId
    private String appId = "YOUR_BAIDU_APP_ID";
    private String slotId = "YOUR_BAIDU_AD_SLOT_ID";

    private ImageView closeButton;

    /**
     * Package-visible so that CloseButtonListener can hide it. It is null until a load succeeds,
     * and again after release.
     */
    AdView adView;

    public void setAdVisible(Activity activity, boolean bVisible,
                             int marginLeft, int marginTop) {
        // Hiding when no ad is loaded does nothing; showing when no ad is loaded starts a load.
        if (adView != null) {
            adView.setVisibility(bVisible ? View.VISIBLE : View.GONE);
            if (bVisible) {
                placeAdView(activity, adView, marginLeft, marginTop);
            }
        } else {
            if (bVisible) {
                loadAd(activity, marginLeft, marginTop);
            }
        }
    }

    private void loadAd(Activity activity, int marginLeft, int marginTop) {

        IAdViewListener listener = new DuoAdViewListener(this, activity);

        IAdView adView = DuoMobAdUtils.Ins.BaiduIns.getAdViewIns(activity, slotId, appId, listener);
        // If the factory returns null, adView stays null and the next visible call tries to load
        // again.
        if (adView != null) {
            this.adView = (AdView) adView.getAdView();
            placeAdView(activity, this.adView, marginLeft, marginTop);
        }
    }

    private void placeAdView(Activity activity, View adView, int marginLeft, int marginTop) {
        // 以activity为rootView放置adView
        FrameLayout content = (FrameLayout) activity.getWindow().getDecorView();
        // A view that already has a parent cannot be added again. Removing it first lets repeated
        // show calls re-place it with new margins.
        int index = content.indexOfChild(adView);
        if (index >= 0) {
            content.removeView(adView);
        }

        // 获取屏幕的高和宽
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(dm);
        // 宽度为屏幕的40%且不小于200,高度为宽度的3/20
        int adWidth = (int) (dm.widthPixels * 0.4);
        // Example: a 1080-pixel-wide screen gives 432 wide. A 400-pixel screen gives 160, which is
        // raised to 200.
        if (adWidth > 200) {
            adWidth = (int) (dm.widthPixels * 0.4);
        } else {
            adWidth = 200;
        }
        // The division comes first. 432 / 20 = 21, times 3 = 63 high, and 200 gives 30.
        int adHeight = adWidth / 20 * 3;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(adWidth, adHeight);
        params.leftMargin = marginLeft;
        params.topMargin = marginTop;
        content.addView(adView, params);

    }

    final void addCloseButton(Activity activity) {
        // The button is built once per manager; later show callbacks find it set and add nothing.
        if (closeButton == null) {
            closeButton = new ImageView(activity);
            // The button sits at the top-right of the ad view.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
            closeButton.setImageResource(R.drawable.icon_delete);

            closeButton.setOnClickListener(new CloseButtonListener(this));
            adView.addView(closeButton, layoutParams);
        }
    }

    public void release() {
        adView = null;
        closeButton = null;
    }
}
