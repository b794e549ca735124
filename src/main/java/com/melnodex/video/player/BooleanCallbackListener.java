/*
 * Relays a readiness result from the play observer to the player view, which runs its init step
 * only when the result is true; a false result is dropped.
 */
package com.melnodex.video.player;

import com.melnodex.video.observer.PlayObserver;

class BooleanCallbackListener extends PlayObserver {
    final PlayerView owner;

    BooleanCallbackListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onReady(boolean success) {
        if (success) {
            owner.onInit();
        }
    }
}
