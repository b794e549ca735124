package com.melnodex.video.player;

import com.melnodex.core.util.Ticker;
import com.melnodex.video.player.state.PlayerState;

/**
 * Runs on each tick of the controls-visible timer; the ticker's count is what drives the
 * auto-hide.
 */
class ControlsHideTickListener implements Ticker.TickListener {
    final PlayerView owner;

    ControlsHideTickListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(Ticker ticker) {
        // Stops once the screen leaves SCREEN_CONTROLS or playback is no longer PLAYING.
        if (owner.screenMode != PlayerView.SCREEN_CONTROLS || owner.playState != PlayerState.PLAYING) {
            ticker.stop();
        }
        // 最多累加25次
        if (ticker.getCount() >= 25) {
            ticker.stop();
            owner.hideControlsIfShown();
        }
    }
}
