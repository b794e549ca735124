/*
 * Caller that RequestMvUrlRunnable posts when no network is available; its call reports URL error
 * code 3, the same code BusyErrorTask reports.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// 网络不可用
class NetworkErrorTask extends MessageManager.Caller<MvUrlCallback> {

    final RequestMvUrlRunnable task;

    NetworkErrorTask(RequestMvUrlRunnable task) {
        this.task = task;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onUrlError(3);
    }

}
