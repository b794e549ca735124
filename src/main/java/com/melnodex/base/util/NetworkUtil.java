package com.melnodex.base.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnodex.base.AppContextHolder;

/**
 * State of the active network. isAvailable, isConnected and isNetworkAvailable all mean
 * "the active network is connected".
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContextHolder.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info : null;
    }

    public static boolean isNetworkAvailable() {
        return activeNetwork() != null;
    }

    public static boolean isAvailable() {
        return isNetworkAvailable();
    }

    public static boolean isConnected() {
        return isNetworkAvailable();
    }

    /** True when the connected active network is a mobile one. */
    public static boolean isMobile() {
        NetworkInfo info = activeNetwork();
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The active network's type name (e.g. "WIFI", "MOBILE"), or "none". */
    public static String getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? "none" : info.getTypeName();
    }
}
