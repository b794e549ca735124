package com.melnodex.video.player;

import android.animation.ValueAnimator;

class FractionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final PlayerView owner;
    final int totalValue;

    FractionUpdateListener(PlayerView owner, int totalValue) {
        this.owner = owner;
        this.totalValue = totalValue;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        // The animated integer divided by the total gives the scale fraction; 150 of 300 gives
        // 0.5. A total of 0 produces infinity or NaN.
        double fraction = value * 1.0 / totalValue;
        PlayerView.scaleVideo(owner, fraction);
    }
}
