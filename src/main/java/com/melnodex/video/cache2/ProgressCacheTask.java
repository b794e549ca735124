/*
 * Caller that onCacheProgress posts when the percentage changes; its call reports
 * manager.downloadProgress as read when the call runs, which may be a newer value.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

class ProgressCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    ProgressCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onProgress(manager.downloadProgress);
    }

}
