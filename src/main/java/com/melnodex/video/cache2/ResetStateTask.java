/*
 * Caller tied to a PlayRequestTask and a URL. When run it clears requestPending and needsRequest,
 * marks the owner's manager playable, and then passes the URL to onCacheUrl.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 恢复MvCacheManager状态，
 * 通知UI层回调接口
 */
class ResetStateTask extends MessageManager.Caller<MvUrlCallback> {

    final PlayRequestTask owner;
    final String url;

    ResetStateTask(PlayRequestTask task, String url) {
        this.owner = task;
        this.url = url;
    }

    @Override
    public void call() {
        owner.manager.requestPending = false;
        owner.manager.playable = true;
        owner.manager.needsRequest = false;
        MvCacheCallbacks.onCacheUrl(url);
    }

}
