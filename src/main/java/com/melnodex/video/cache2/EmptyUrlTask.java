package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// No CDN url or no proxy server
class EmptyUrlTask extends MessageManager.Caller<MvUrlCallback> {

    final RequestMvUrlRunnable task;

    EmptyUrlTask(RequestMvUrlRunnable task) {
        this.task = task;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(3);
    }

}
