/*
 * Maps drag positions on the progress bar to playback time. It shares the seeking flag and
 * pendingSeekPosition with the player view. Only the release seeks the player, and at most once
 * per 500 ms.
 */
package com.melnodex.video.player;

import android.widget.SeekBar;

import com.melnodex.video.throttle.RequestThrottle;
import com.melnodex.video.throttle.TimeUtil;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerView owner;

    ProgressSeekListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        float duration = owner.getTotalDuration();
        if (duration > 0 && fromUser) {
            if (owner.seeking) {
                // While dragging, progress is scaled to ms. Progress 250 on a max of 1000 with a
                // 200000 ms duration gives 50000.
                owner.pendingSeekPosition = (int) (duration * progress / seekBar.getMax());
            } else {
                if (owner.pendingSeekPosition > 0) {
                    owner.pendingSeekPosition = progress;
                }
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        owner.seeking = true;
        owner.stopHideTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Releases within 500 ms of the last accepted one are ignored. The label is shown and the
        // seek is made only when the throttle lets the release through.
        if (RequestThrottle.tryAcquire("MainPlayUIController-onStopTrackingTouch", 500)) {
            float duration = owner.getTotalDuration();
            int progress = (int) (seekBar.getProgress() * duration / seekBar.getMax());
            owner.timeText.setText(String.format("%s/%s", TimeUtil.format(progress), TimeUtil.format((int) duration)));
            if (owner.videoPlayer != null) {
                owner.seekResult = owner.videoPlayer.seekTo(progress);
            }
        }
        // The flag is cleared whether or not the throttle let the seek through.
        owner.seeking = false;
    }
}
