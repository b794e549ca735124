package com.melnodex.video.cache2;

import android.net.Uri;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

/**
 * 缓存已完成：记录完整缓存文件为播放地址
 */
class CacheUrlTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;
    final String key;
    final String actualUri;

    CacheUrlTask(MvCacheManager manager, String key, String actualUri) {
        this.manager = manager;
        this.key = key;
        this.actualUri = actualUri;
    }

    @Override
    public void call() {
        manager.cacheUri = Uri.parse(actualUri);
        manager.currentKey = key;
        manager.cacheState = MvCacheManager.STATE_FINISHED_CACHE;
        manager.playable = true;
        manager.needsRequest = false;
    }

}
