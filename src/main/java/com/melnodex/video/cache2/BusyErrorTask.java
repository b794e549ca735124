/*
 * Caller that RequestMvUrlRunnable posts once the attempt counts pass their limits; its call
 * reports URL error code 3 through MvCacheCallbacks and does not read the stored runnable.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

class BusyErrorTask extends MessageManager.Caller<MvUrlCallback> {

    final RequestMvUrlRunnable task;

    BusyErrorTask(RequestMvUrlRunnable task) {
        this.task = task;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(3);
    }

}
