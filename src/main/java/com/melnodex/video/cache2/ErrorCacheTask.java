/*
 * Caller that onCacheError posts only for the first error while a request is pending; its call
 * reports URL error code 4 through MvCacheCallbacks.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

class ErrorCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    ErrorCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(4);
    }

}
