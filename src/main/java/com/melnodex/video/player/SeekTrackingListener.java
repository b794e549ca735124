/*
 * Progress listener that only sets the view's seeking flag when a drag starts. Nothing in it
 * clears the flag again.
 */
package com.melnodex.video.player;

import android.widget.SeekBar;

class SeekTrackingListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerView owner;

    SeekTrackingListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
