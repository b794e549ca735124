package com.melnodex.core.util;

/**
 * A running tick source as its listener sees it.
 */
public interface Ticker {

    interface TickListener {
        void onTick(Ticker ticker);
    }

    /** Ticks delivered since the last start, counting from 1. */
    int getCount();

    void stop();
}
