// Stand-in for the analytics SDK's static agent: each call logs the event with android.util.Log
// instead of sending it. It keeps no state, so any thread and a null Context are fine.
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

public class UmengAnalytics {
    private static final String TAG = "UmengAnalytics";

    public static void onResume(Context context) {
        Log.i(TAG, "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i(TAG, "onPause " + context);
    }

    public static void onPageStart(String page) {
        Log.i(TAG, "onPageStart " + page);
    }

    public static void onPageEnd(String page) {
        Log.i(TAG, "onPageEnd " + page);
    }

    public static void onEvent(Context context, String eventId) {
        Log.i(TAG, "onEvent " + eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.i(TAG, "onEvent " + eventId + " " + label);
    }

    public static void onEventWithLabel(Context context, String eventId, String label) {
        Log.i(TAG, "onEventWithLabel " + eventId + " " + label);
    }
}
