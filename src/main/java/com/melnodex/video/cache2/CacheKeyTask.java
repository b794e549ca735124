package com.melnodex.video.cache2;

import android.net.Uri;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 通知播放完整缓存文件
 */
class CacheKeyTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;
    final String actualUri;

    CacheKeyTask(MvCacheManager manager, String actualUri) {
        this.manager = manager;
        this.actualUri = actualUri;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onOpenCache(Uri.parse(actualUri), true);
    }

}
