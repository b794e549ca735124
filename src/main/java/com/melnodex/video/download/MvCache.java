/*
 * Finds downloaded MVs by tableId-playCount in the storage directory from getDir(2), and keeps one
 * shared instance created on first use.
 */
package com.melnodex.video.download;

import android.net.Uri;

import com.melnodex.video.model.SongItem;
import com.melnodex.video.storage.DirManager;

import java.io.File;

/**
 * Downloaded MVs: getDir(2) + tableId-playCount.mp4 (the key is not part of the name).
 */
public class MvCache {

    private static MvCache instance;

    public static synchronized MvCache getInstance() {
        // synchronized keeps two threads from each creating an instance.
        if (instance == null) {
            instance = new MvCache();
        }
        return instance;
    }

    private File getFile(SongItem item) {
        return new File(DirManager.getDir(2) + item.tableId + "-" + item.playCount + ".mp4");
    }

    // 本地下载文件的地址，没有时返回null
    public Uri getDownloadedUri(SongItem item, String key) {
        File file = getFile(item);
        return file.exists() ? Uri.fromFile(file) : null;
    }

    // playCount是文件大小，大于0时长度必须一致
    public boolean isDownloadValid(SongItem item, String key) {
        File file = getFile(item);
        // Example: playCount 5242880 requires a file of exactly that length; playCount 0 accepts
        // any non-empty file.
        return file.exists() && file.length() > 0
                && (item.playCount <= 0 || file.length() == item.playCount);
    }
}
