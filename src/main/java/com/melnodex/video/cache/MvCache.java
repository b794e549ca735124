package com.melnodex.video.cache;

import com.melnodex.video.cache2.MvCacheManager;
import com.melnodex.video.cache2.MvCacheService;

/**
 * Entry point of the MV cache for the UI: the cache service and the downloads store.
 */
public class MvCache {

    private static MvCacheService instance;

    public static synchronized MvCacheService getInstance() {
        if (instance == null) {
            instance = new MvCacheManager();
        }
        return instance;
    }

    public static com.melnodex.video.download.MvCache getDownloads() {
        return com.melnodex.video.download.MvCache.getInstance();
    }
}
