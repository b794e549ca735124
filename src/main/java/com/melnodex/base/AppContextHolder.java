package com.melnodex.base;

import android.content.Context;

/**
 * The application context, set by the host Application in onCreate.
 */
public class AppContextHolder {

    private static volatile Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        appContext = context;
    }
}
