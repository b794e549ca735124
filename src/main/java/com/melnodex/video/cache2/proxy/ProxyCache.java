package com.melnodex.video.cache2.proxy;

import android.net.Uri;

import com.melnodex.video.model.SongItem;

import java.io.OutputStream;

/**
 * The cache files of the current MV (getDir(13) + tableId-playCount, ".cat" while unfinished,
 * ".mp4" when complete) and the transfer that fills them.
 */
public interface ProxyCache {

    /**
     * A different tableId-playCount stops the old transfer and clears the sizes. The same one only
     * replaces key.
     */
    void setSong(SongItem song, String key);

    // 中止传输；deleteFiles为true时同时删除缓存文件
    void reset(boolean deleteFiles);

    /**
     * null while no .mp4 exists.
     */
    Uri getFinishedCacheFile();

    /**
     * null when the .cat is missing or empty.
     */
    Uri getUnfinishCacheFile();

    // 停止网络下载，保留.cat文件
    void pause();

    String getActualUri();

    void release();

    /**
     * Writes a whole HTTP response for bytes start..end (end -1: to the end) of the MV named name
     * (tableId-playCount) to out, filling its .cat from url on the way.
     */
    void serve(String name, String url, long start, long end, boolean partial, OutputStream out);
}
