package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// Cache error and nothing is downloading
class DisabledRequestTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    DisabledRequestTask(MvCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(4);
    }

}
