package com.melnodex.video.player;

import android.animation.ValueAnimator;

class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlayerView owner;
    final int duration;

    FractionUpdateListener(PlayerView owner, int duration) {
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // The animated integer divided by the total gives the scale fraction; 150 of 300 gives
        // 0.5. A duration of 0 produces infinity or NaN.
        double fraction = value * 1.0 / duration;
        PlayerView.scaleVideo(owner, fraction);
    }
}
