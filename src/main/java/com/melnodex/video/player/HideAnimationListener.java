package com.melnodex.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class HideAnimationListener extends AnimatorListenerAdapter {
    final PlayerView owner;

    HideAnimationListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // SCREEN_VIDEO is set only after the hide animation finishes, and before the cover is
        // loaded.
        owner.screenMode = PlayerView.SCREEN_VIDEO;
        owner.loadCover();
    }
}
