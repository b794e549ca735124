package com.melnodex.video.cache2;

import android.net.Uri;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;

import java.util.List;

/**
 * Forwards the cache events to every MvUrlCallback attached under OBSERVER_MVCACHE; runs on the
 * main thread from the tasks' call().
 */
class MvCacheCallbacks {

    // 快照：回调中观察者可能解除注册
    private static List<Object> observers() {
        return MessageManager.getInstance().getObservers(EventType.OBSERVER_MVCACHE);
    }

    static void onCachedUri(Uri uri) {
        for (Object o : observers())
            ((MvUrlCallback) o).onGetMvDownloadFile(uri);
    }

    static void onOpenCache(Uri uri, boolean finished) {
        for (Object o : observers())
            ((MvUrlCallback) o).onGetMvPlayerCacheFile(uri, finished);
    }

    static void onCacheUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        for (Object o : observers())
            ((MvUrlCallback) o).onGetMvPlayerUrl(uri);
    }

    static void onRequestStart() {
        for (Object o : observers())
            ((MvUrlCallback) o).onRequestStart();
    }

    static void onProgress(int progress) {
        for (Object o : observers())
            ((MvUrlCallback) o).onCacheProgress(progress);
    }

    static void onSeek(long position) {
        for (Object o : observers())
            ((MvUrlCallback) o).onReset(position);
    }

    static void onUrlError(int error) {
        for (Object o : observers())
            ((MvUrlCallback) o).onGetMvUrlError(error);
    }

    static void onProxySetting(boolean useProxy) {
        for (Object o : observers())
            ((MvUrlCallback) o).onExit(useProxy);
    }
}
