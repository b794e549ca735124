/*
 * Caller that onCacheStart posts only while a request is pending; its call reports onRequestStart,
 * the same callback that ClearCacheTask and StopCacheTask report.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// 开始缓存文件时通知
class ReleaseCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    ReleaseCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onRequestStart();
    }

}
