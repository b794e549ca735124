/*
 * Sends every touch on the video area to the view's gesture detector. When the finger lifts or the
 * gesture is cancelled, it applies the seek offset built up during the gesture.
 */
package com.melnodex.video.player;

import android.view.MotionEvent;
import android.view.View;

class TouchListener implements View.OnTouchListener {
    final PlayerView owner;

    TouchListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        owner.gestureDetector.onTouchEvent(event);
        // Masking strips the pointer index, so multi-touch variants still match these actions.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                owner.applySeekOffset();
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the view keeps getting the rest of the gesture.
        return true;
    }
}
