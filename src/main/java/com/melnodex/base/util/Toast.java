package com.melnodex.base.util;

import android.os.Handler;
import android.os.Looper;

import com.melnodex.base.AppContextHolder;

/**
 * Short toast with the app context; callable from any thread, shown on the main thread.
 */
public class Toast {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                android.widget.Toast.makeText(AppContextHolder.getAppContext(), msg,
                        android.widget.Toast.LENGTH_SHORT).show();
            }
        });
    }
}
