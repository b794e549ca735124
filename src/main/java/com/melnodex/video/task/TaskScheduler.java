package com.melnodex.video.task;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs tasks on the main thread, now or after a delay (the tasks touch views).
 */
public class TaskScheduler {

    /** A unit of work run on the main thread. */
    public static abstract class MainThreadTask {
        public abstract void execute();
    }

    private static final TaskScheduler INSTANCE = new TaskScheduler();

    /**
     * Bound to the main looper, so tasks run on the UI thread whatever thread schedules them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static TaskScheduler getInstance() {
        return INSTANCE;
    }

    public void schedule(MainThreadTask task) {
        // A zero delay still posts, so the task never runs inline and always runs after the
        // current message.
        schedule(0, task);
    }

    public void schedule(long delayMs, final MainThreadTask task) {
        // Nothing here can cancel a posted task. It keeps the task until it has run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        }, delayMs);
    }
}
