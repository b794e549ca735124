package com.melnodex.video.player;

import com.melnodex.core.util.Ticker;
import com.melnodex.video.player.state.PlayerState;

class PlaybackProgressCallback implements Ticker.TickListener {
    final PlayerView owner;

    PlaybackProgressCallback(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(Ticker ticker) {
        // Stops once the screen leaves mode 1 or playback is no longer PLAYING.
        if (owner.screenMode != 1 || owner.playState != PlayerState.PLAYING) {
            ticker.stop();
        }
        // 最多累加25次
        if (ticker.getCount() >= 25) {
            ticker.stop();
            owner.exitFullscreenIfNeeded();
        }
    }
}
