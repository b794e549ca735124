package com.melnodex.video.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or after a delay (the tasks touch views).
 */
public class CountdownTimer {

    /** A unit of work run on the main thread. */
    public static abstract class BackgroundTask {
        public abstract void execute();
    }

    private static final CountdownTimer INSTANCE = new CountdownTimer();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static CountdownTimer getInstance() {
        return INSTANCE;
    }

    public void schedule(BackgroundTask task) {
        schedule(0, task);
    }

    public void schedule(long delayMs, final BackgroundTask task) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, delayMs);
    }
}
