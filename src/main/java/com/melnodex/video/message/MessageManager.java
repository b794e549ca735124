package com.melnodex.video.message;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The event hub: one thread-safe registry of observers by EventType, and one FIFO queue on the
 * main thread where notifications and posted work run.
 */
public class MessageManager {

    /** Work delivered on the main thread; call() usually forwards to the observers. */
    public static abstract class Caller<T> {
        public abstract void call();
    }

    private static final MessageManager INSTANCE = new MessageManager();

    /**
     * Bound to the main looper, so every post runs there in the order it was posted.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<EventType, List<Object>> observers = new EnumMap<>(EventType.class);

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    /**
     * An observer already attached under this type is not added twice.
     */
    public synchronized void attach(EventType type, Object observer) {
        List<Object> list = observers.get(type);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(type, list);
        }
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * Detaching an unknown observer or type does nothing.
     */
    public synchronized void detach(EventType type, Object observer) {
        List<Object> list = observers.get(type);
        if (list != null) {
            list.remove(observer);
        }
    }

    /** A copy of the observers attached under type. */
    public synchronized List<Object> getObservers(EventType type) {
        List<Object> list = observers.get(type);
        // A copy, so observers can attach or detach while a caller iterates. An unknown type gives
        // an empty list.
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    /** Runs caller.call() once on the main thread. */
    public <T> void asyncNotify(EventType type, Caller<T> caller) {
        // Returns immediately, even on the main thread. The call runs in a later loop pass.
        asyncRun(caller);
    }

    /** Runs caller.call() once on the main thread, in the same queue as asyncNotify. */
    public void asyncRun(final Caller<?> caller) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                caller.call();
            }
        });
    }

    /** Runs task.execute() on the main thread. */
    public void post(final com.melnodex.video.task.TaskScheduler.MainThreadTask task) {
        // Shares the queue with asyncRun, so the two keep their relative order.
        handler.post(new Runnable() {
            @Override
            public void run() {
                task.execute();
            }
        });
    }
}
