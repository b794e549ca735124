package com.melnodex.video.cache2;

import com.melnodex.video.model.SongItem;

/**
 * The MV cache as the player sees it; MvCacheManager implements it.
 */
public interface MvCacheService {

    void prepare(SongItem mvItem, String key);

    void restart(SongItem mvItem, String key);

    boolean continuePlay(SongItem currentNode, String key, long position);

    void stop();

    boolean canPlay();

    boolean shouldRequest();

    boolean retry(SongItem currentNode, String key);

    boolean cancelRequest(SongItem currentNode, String key);

    boolean isPlayingLocalFile();

    boolean markRequested(SongItem mvItem);

    boolean isRequesting();

    void release();

    void deleteBadCacheFile(SongItem currentNode, String key);

    boolean hasCacheFile(SongItem song, String key);

    boolean hasAnyCacheFile(SongItem song);

    void clearCache();

    int getMode();

    boolean isCacheAvailable();

    void autoClearOldCacheFiles();

    String getCacheFilePath(SongItem song, String key);
}
