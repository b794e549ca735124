package com.melnodex.video.cache2.proxy;

/**
 * Events of the proxy cache; called from the proxy server's threads.
 */
public interface CacheListener {

    // 开始写入缓存文件
    void onCacheStart(CacheParams cacheParams);

    // 播放位置超出已缓存部分，skip为请求的起始字节
    void onCacheSeek(CacheParams cacheParams, long skip);

    /**
     * percentsAvailable is downloaded bytes times 100 over the total, truncated. For example, 512
     * of 2048 bytes gives 25.
     */
    void onCacheProgress(CacheParams cacheParams, int percentsAvailable);

    // 网络数据结束；完整时缓存文件已改名为.mp4
    void onCacheEnd(CacheParams cacheParams);

    /**
     * Called only by pause when a connection was open.
     */
    void onCacheCancel(CacheParams cacheParams);

    /**
     * Only the current transfer reports errors. Failures caused by cancelling it stay silent.
     */
    void onCacheError(CacheParams params, Exception exception);
}
