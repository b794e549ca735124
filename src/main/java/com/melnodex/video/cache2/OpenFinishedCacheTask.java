/*
 * Caller that prepare posts when a finished cache file is found; it passes the URI captured at
 * construction, not the manager's current cacheUri, to onOpenCache with true.
 */
package com.melnodex.video.cache2;

import android.net.Uri;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 播放本地已完成的缓存文件
 */
class OpenFinishedCacheTask extends MessageManager.Caller<MvUrlCallback>{

    final MvCacheManager manager;
    final Uri uri;

    OpenFinishedCacheTask(MvCacheManager manager, Uri fileAddr) {
        this.manager = manager;
        this.uri = fileAddr;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onOpenCache(uri, true);
    }

}
