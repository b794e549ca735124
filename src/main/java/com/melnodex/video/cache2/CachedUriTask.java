/*
 * Caller that prepare posts when MvCache has a downloaded file; its call reads manager.cacheUri
 * when it runs, not when it was posted, and passes it to onCachedUri.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 播放本地下载文件
 */
class CachedUriTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    CachedUriTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onCachedUri(manager.cacheUri);
    }

}
