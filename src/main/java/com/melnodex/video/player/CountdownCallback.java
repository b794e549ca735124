package com.melnodex.video.player;

import com.melnodex.core.util.Ticker;

/**
 * Drives the auto-next countdown shown on the player view, lowering the shared nextCountdown field
 * by one on each tick.
 */
class CountdownCallback implements Ticker.TickListener {
    final PlayerView owner;

    CountdownCallback(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onTick(Ticker ticker) {
        // Starting from 3, three ticks show 2, 1 and 0, and the fourth tick plays the next item
        // and stops the ticker. The ticker stops even when there is no player callback.
        if (owner.nextCountdown <= 0) {
            if (owner.playerCallback != null) {
                owner.playerCallback.playNext();
            }
            ticker.stop();
        } else {
            owner.nextCountdown -= 1;
            owner.nextTipsText.setText(owner.nextCountdown + "秒后自动播放下一首");
        }
    }
}
