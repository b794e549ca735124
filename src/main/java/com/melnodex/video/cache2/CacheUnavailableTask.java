package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// A complete cache was announced but there is no file
class CacheUnavailableTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    CacheUnavailableTask(MvCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(4);
    }

}
