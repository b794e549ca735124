/*
 * Caller that dispatchPlay posts in the download state when no complete cache exists but a
 * download is running; its call reports onRequestStart through MvCacheCallbacks.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// cache状态为downloading
class ClearCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    ClearCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onRequestStart();
    }

}
