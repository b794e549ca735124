package com.melnodex.base.util;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating timer ticking on the main thread every interval until stopped. start() while
 * running restarts it with the new interval; ticks never stack.
 */
public class CountdownTimer {

    public interface TickListener {
        void onTimer();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private long intervalMs;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            listener.onTimer();
            if (running) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public CountdownTimer(TickListener listener) {
        this.listener = listener;
    }

    public void start(long intervalMs) {
        this.intervalMs = intervalMs;
        running = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalMs);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
