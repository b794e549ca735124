/*
 * Splash-ad view that inflates its layout, runs a countdown once an ad is ready, and holds back
 * caller work until the countdown ends. countdownState is shared with SplashCountdownListener,
 * which lowers it each tick and calls workAfterAd when it reaches -1. isAdShowing treats any value
 * of 0 or more as showing. doAfterAd either runs a callback at once or stores it for workAfterAd,
 * and pause and reset act only while the ad is showing. The title bar can be shown or hidden, with
 * the main layout padding adjusted to match.
 */
package com.melnodex.video.ui.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.base.AppContextHolder;
import com.melnodex.base.log.Logger;
import com.melnodex.base.util.CountdownTimer;
import com.melnodex.common.callback.Callback;
import com.melnodex.ui.util.ViewUtils;
import com.melnodex.ui.widget.DuoImageView;
import com.melnodex.video.throttle.DisplayUtil;

import soldaren.duovideolib.R;

public class VideoSplashAdView extends RelativeLayout {


    private View mainLayout = null;
    private View titleLayout = null;

    private int retryCount;
    public void hideTitleLayout() {
        titleLayout.setVisibility(GONE);
        mainLayout.setPadding(0, 0, 0, 0);
    }
    public void showTitleLayout(){
        titleLayout.setVisibility(VISIBLE);
        // 20 dp, converted to pixels, pads the left, top and right, leaving the bottom at 0.
        int p = DisplayUtil.dipToPx(AppContextHolder.getAppContext(), 20.0F);
        mainLayout.setPadding(p, p, p, 0);
    }

    public interface AdStateListener {
        void onAdEvent(String tag);

        void onAdClosed();

        void onCountdownFinished();
    }

    private Context context;

    private Callback<Object> afterAdCallback = null;

    /**
     * The listener gets this view before construction finishes. It only stores the reference until
     * the timer ticks.
     */
    private CountdownTimer.TickListener countdownListener = new SplashCountdownListener(this);
    /**
     * setCountdownState passes this interval to the timer; resetCountdown uses a literal 1000
     * instead.
     */
    private long countdownIntervalMs = 1000;
    CountdownTimer countdownTimer = new CountdownTimer(countdownListener);

    /**
     * The ad counts as showing while countdownState is 0 or more; none shows before onAdReady.
     */
    int countdownState = -1;
    AdStateListener stateListener = null;



    public VideoSplashAdView(Context context) {
        this(context, null);
    }

    public VideoSplashAdView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gdt_view, this);
        initViews(context, attributeSet);
    }

    private static final String AD_SHOW_EVENT = "ad_show";
    private static final String AD_CLICK_EVENT = "ad_click";
    private static final String AD_EVENT_TAG = "GDT_AD_EVENT";

    /**
     * A non-null callback first clears any stored one. A null argument leaves the stored callback
     * untouched.
     */
    public void doAfterAd(Callback<Object> afterAdCallback) {
        Logger.info("adtrace","doAfterAd");
        if (afterAdCallback != null) {
            this.afterAdCallback = null;
            if (!isAdShowing()) {
                afterAdCallback.call(null, null);
            } else {
                this.afterAdCallback = afterAdCallback;
            }
        }
    }

    final void workAfterAd() {
        Logger.info("adtrace","workAfterAd");
        // The callback is cleared after it runs, so a later tick or call cannot run it again.
        if (afterAdCallback != null) {
            afterAdCallback.call(null, null);
            afterAdCallback = null;
        }
    }


    /**
     * Shows the loading animation, sets countdownState to 2 and starts the timer, so the ad counts
     * as showing at once and ends on the third tick. Always returns false.
     */
    public boolean onAdReady(String adSrc, int nt_id, int ttl, boolean bBiddingSuccess) {
        showLoading();
        setCountdownState(2);
        setVisibility(VISIBLE);

        return false;
    }

    private void showLoading() {
        setLoadingVisible(true);
    }

    private void setLoadingVisible(boolean isVisible) {

        ImageView imageView = (ImageView) findViewById(R.id.no_ad_loading);
        // If the view is missing, or its drawable is not an AnimationDrawable, visibility is left
        // unchanged.
        if (imageView == null) {
            return;
        }
        if (imageView.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            if (isVisible) {
                imageView.setVisibility(VISIBLE);
                animationDrawable.start();
            } else {
                imageView.setVisibility(GONE);
                animationDrawable.stop();
            }
        }
    }

    /**
     * Stops the timer, and only while the ad is showing.
     */
    public void pauseCountdown() {
        if (countdownTimer != null && isAdShowing()) {
            countdownTimer.stop();
        }
    }

    /**
     * Restarts the timer without changing countdownState. It also drops any stored after-ad
     * callback, so the countdown ending will not run it.
     */
    public void resetCountdown() {
        if (countdownTimer != null && isAdShowing()) {
            afterAdCallback = null;
            countdownTimer.start(1000L);
        }
    }

    /**
     * Hides the view and stops the loading animation; the countdown timer is not stopped.
     */
    public void hideAd() {
        this.setVisibility(GONE);
        setLoadingVisible(false);
    }

    public void setTitle(String title) {
        ViewUtils.findTextAndSet(this, R.id.item_title_tv, title);
    }

    /**
     * The starting value is set before the timer starts, since each tick lowers it.
     */
    private void setCountdownState(int countdownState) {
        this.countdownState = countdownState;
        countdownTimer.start(countdownIntervalMs);
    }

    /**
     * -1, the starting value and the value after the countdown ends, counts as not showing.
     */
    public boolean isAdShowing() {
        return countdownState >= 0;
    }

    public void setListener(AdStateListener listener) {
        stateListener = listener;
    }

    /**
     * UI ----------------------------------------------
     */

    private TextView titleText = null;
    private TextView countdownText = null;
    private DuoImageView adImage = null;
    private TextView adLabel = null;
    private TextView titleView;

    /**
     * Called from the constructor after inflation, so hideTitleLayout and showTitleLayout find
     * mainLayout and titleLayout set.
     */
    private void initViews(Context context, AttributeSet attributeSet){
        mainLayout = findViewById(R.id.main_layout);
        titleText = (TextView)findViewById(R.id.item_title_tv);
        titleLayout = findViewById(R.id.title_layout);
    }
}
