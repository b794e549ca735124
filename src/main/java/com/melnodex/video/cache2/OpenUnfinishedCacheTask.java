/*
 * Caller that prepare posts when only an unfinished cache file exists; its call reads
 * manager.cacheUri when it runs and passes it to onOpenCache with false.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * Opens the unfinished MV cache file.
 */
class OpenUnfinishedCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    OpenUnfinishedCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onOpenCache(manager.cacheUri, false);
    }
}
