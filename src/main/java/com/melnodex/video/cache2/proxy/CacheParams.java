/*
 * One instance is reused for every listener event, so listeners see it change. Sizes are byte
 * counts.
 */
package com.melnodex.video.cache2.proxy;

/**
 * State of the current cache transfer.
 */
public class CacheParams {

    public String key;
    public long downloadedSize;
    public long totalSize;

    @Override
    public String toString() {
        return "CacheParams{key=" + key + ", downloadedSize=" + downloadedSize + ", totalSize=" + totalSize + "}";
    }
}
