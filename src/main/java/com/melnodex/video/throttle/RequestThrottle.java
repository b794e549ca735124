/*
 * Rate-limits actions per tag by remembering, in a shared static table, when each tag last passed.
 * A call passes if the tag has no entry or at least the interval has gone by since then.
 */
package com.melnodex.video.throttle;

import java.util.Dictionary;
import java.util.Hashtable;

/**
 * 请求限制
 */
public class RequestThrottle {
    private static Dictionary<Integer, Long> lastRequestTimes = new Hashtable<>();//上一次请求时间
    private static long interval = 500;//限制请求的时间间隔

    public static Boolean tryAcquire(String tagName) {
        return tryAcquire(tagName, interval);
    }

    public static Boolean tryAcquire(String tagName, long interval) {
        // Entries are keyed by the tag's hashCode, so two tags with equal hashes share one time
        // slot.
        int key = tagName.hashCode();
        long now = System.currentTimeMillis();
        if (lastRequestTimes.get(key) != null) {
            if (now - lastRequestTimes.get(key) < interval) {
                return false;
            }
            // Only a passing call updates the stored time, so rejected calls do not extend the
            // wait. With an interval of 500, calls at 0, 300 and 600 ms return true, false and
            // true.
            lastRequestTimes.put(key, now);
        } else {
            lastRequestTimes.put(key, now);
        }
        return true;
    }
}
