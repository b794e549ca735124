/*
 * Tick handler for the splash countdown. Each tick lowers the view's countdownState by one. When
 * it drops to -1, the timer stops, the state listener is told the countdown finished, and any
 * stored after-ad callback runs.
 */
package com.melnodex.video.ui.view;

import com.melnodex.base.log.Logger;
import com.melnodex.base.util.CountdownTimer;

class SplashCountdownListener implements CountdownTimer.TickListener {
  final VideoSplashAdView splashView;

  SplashCountdownListener(VideoSplashAdView splashView) {
    this.splashView = splashView;
  }

  @Override
  public void onTimer() {

    --splashView.countdownState;

    Logger.info("adtrace", "展示广告剩余时间:" + splashView.countdownState);
    // Starting from 2, the ticks give 1, 0 and -1, so the third tick ends the ad.
    if (splashView.countdownState <= -1) {
      splashView.countdownTimer.stop();
      if (splashView.stateListener != null) {
        splashView.stateListener.onCountdownFinished();
      }
      splashView.workAfterAd();
    }
  }
}
