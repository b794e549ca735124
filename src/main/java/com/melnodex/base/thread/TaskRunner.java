package com.melnodex.base.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * run/execute hand work to a worker thread; post runs it on the main thread.
 */
public class TaskRunner {

    /** A hint only: every priority runs on the same worker pool. */
    public enum TaskPriority {
        IMMEDIATELY, NET, NORMAL
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static final Executor WORKERS = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "TaskRunner");
            t.setDaemon(true);
            return t;
        }
    });

    public static void run(TaskPriority priority, Runnable runnable) {
        WORKERS.execute(runnable);
    }

    public static void execute(TaskPriority priority, Runnable runnable) {
        run(priority, runnable);
    }

    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }
}
