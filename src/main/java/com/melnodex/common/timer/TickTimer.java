package com.melnodex.common.timer;

import android.os.Handler;
import android.os.Looper;

import com.melnodex.core.util.Ticker;

/**
 * Repeating timer ticking on the main thread, either without end or up to a number of ticks
 * (the last one is delivered). Each start resets the count.
 */
public class TickTimer implements Ticker {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TickListener listener;
    private int intervalMs;
    private int maxTicks;
    private int count;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            count++;
            if (maxTicks > 0 && count >= maxTicks) {
                running = false;
            }
            listener.onTick(TickTimer.this);
            if (running) {
                handler.removeCallbacks(this);
                handler.postDelayed(this, intervalMs);
            }
        }
    };

    public TickTimer(TickListener listener) {
        this.listener = listener;
    }

    /** Ticks every intervalMs until stopped. */
    public void start(int intervalMs) {
        startRepeat(intervalMs, 0);
    }

    /** Ticks every intervalMs, maxTicks times at most. */
    public void startRepeat(int intervalMs, int maxTicks) {
        this.intervalMs = intervalMs;
        this.maxTicks = maxTicks;
        count = 0;
        running = true;
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, intervalMs);
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    public boolean isRunning() {
        return running;
    }
}
