package com.melnodex.video.storage;

import android.content.Context;
import android.os.Environment;

import com.melnodex.base.AppContextHolder;

import java.io.File;

/**
 * Directories by id: 2 downloads, 11 game files, 13 MV cache, 19 recommended-app records
 * (shared storage, so the recommended app can see them).
 */
public class DirManager {

    /** The directory's absolute path ending in a separator; created if missing. */
    public static String getDir(int id) {
        File dir;
        switch (id) {
            case 2:
                dir = new File(baseDir(), "download");
                break;
            case 11:
                dir = new File(baseDir(), "game");
                break;
            case 13:
                dir = new File(baseDir(), "mvcache");
                break;
            case 19:
                dir = new File(Environment.getExternalStorageDirectory(), "recommends");
                break;
            default:
                // Any id other than 2, 11, 13 or 19 throws.
                throw new IllegalArgumentException("unknown dir id " + id);
        }
        // The path is returned whether or not mkdirs succeeded.
        dir.mkdirs();
        // For example, a base of "/x/files" with id 2 gives "/x/files/download/".
        return dir.getAbsolutePath() + File.separator;
    }

    private static File baseDir() {
        Context context = AppContextHolder.getAppContext();
        File external = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable; internal files are
        // used then.
        return external != null ? external : context.getFilesDir();
    }
}
