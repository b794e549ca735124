/*
 * Caller that dispatchPlay posts in the unfinished-cache state; its call reports onRequestStart
 * and does not read the manager it holds.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

class StopCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    StopCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onRequestStart();
    }

}
