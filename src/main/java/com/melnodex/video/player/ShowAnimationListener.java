package com.melnodex.video.player;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.melnodex.video.player.manager.PlayerManager;

class ShowAnimationListener extends AnimatorListenerAdapter {
    final PlayerView owner;

    ShowAnimationListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // After the show animation it reselects the current playlist item and switches to
        // SCREEN_CONTROLS.
        // Only then does it start the hide timer.
        PlayerView.showControls(owner, true);
        owner.playlistView.setSelection(PlayerManager.getInstance().getPlayListIndex());
        owner.screenMode = PlayerView.SCREEN_CONTROLS;
        owner.startHideTimer();
    }
}
