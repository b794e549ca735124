/*
 * Runs on the main thread from the message queue. It stores the proxy address on the request's
 * manager before announcing it, so code reacting to onCacheUrl already sees cacheUri. An empty
 * address reports error 3 instead.
 */
package com.melnodex.video.cache2;

import android.net.Uri;
import android.text.TextUtils;

import com.melnodex.base.log.Logger;
import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 通知本地代理播放地址；没有地址时（代理已释放）通知错误
 */
class ProxyUrlTask extends MessageManager.Caller<MvUrlCallback> {

    final RequestMvUrlRunnable task;
    final String uri;
    final String host;

    ProxyUrlTask(RequestMvUrlRunnable task, String uri, String host) {
        this.task = task;
        this.uri = uri;
        this.host = host;
    }

    @Override
    public void call() {
        Logger.debug("Video_mvcachemgr", "proxy url:" + uri + ", cdn host:" + host);
        // TextUtils.isEmpty is true for both null and "", so either one takes the error branch.
        if (!TextUtils.isEmpty(uri)) {
            task.manager.cacheUri = Uri.parse(uri);
            MvCacheCallbacks.onCacheUrl(uri);
        } else {
            MvCacheCallbacks.onUrlError(3);
        }
    }

}
