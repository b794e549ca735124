package com.melnodex.core.log;

import android.util.Log;

public class AppLog {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
