package com.melnodex.video.callback;

import android.net.Uri;

/**
 * Observer of the MV cache (EventType.OBSERVER_MVCACHE): where the MV can be played from and how
 * the request goes.
 */
public interface MvUrlCallback {

    void onRequestStart();

    void onMessage(String msg);

    // 网络播放地址（代理地址或CDN地址），null表示失败
    void onGetMvPlayerUrl(Uri uri);

    // 缓存文件，finished为true时是完整缓存
    void onGetMvPlayerCacheFile(Uri uri, boolean finished);

    // 本地下载文件
    void onGetMvDownloadFile(Uri uri);

    void onExit(boolean quick);

    /**
     * onDownloadProgress reports the local download; onCacheProgress reports the proxy cache.
     */
    void onDownloadProgress(int progress);

    void onGetMvUrlError(int error);

    void onCacheProgress(int progress);

    void onReset(long position);
}
