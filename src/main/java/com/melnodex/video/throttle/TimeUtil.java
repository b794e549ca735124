package com.melnodex.video.throttle;

import java.util.Locale;

public class TimeUtil {

    /** Milliseconds as "mm:ss" (minutes go past 59 rather than adding hours). */
    public static String formatTime(int ms) {
        // Partial seconds are dropped: 3,725,000 ms is 3725 s, shown as "62:05".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String format(int ms) {
        return formatTime(ms);
    }
}
