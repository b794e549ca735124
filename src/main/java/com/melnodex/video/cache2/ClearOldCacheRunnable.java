/*
 * Background job that autoClearOldCacheFiles starts once. It takes the files
 * FileUtils.listAllFiles returns for DirManager.getDir(13) and deletes each one last modified
 * longer ago than MvCacheManager.CACHE_EXPIRE_MS, then logs how many matched.
 */
package com.melnodex.video.cache2;

import com.melnodex.common.file.FileUtils;
import com.melnodex.base.log.Logger;

import java.io.File;

// 删除7天前修改过的缓存文件
class ClearOldCacheRunnable implements Runnable {

    final MvCacheManager manager;

    ClearOldCacheRunnable(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void run() {
        File[] files = FileUtils
                .listAllFiles(com.melnodex.video.storage.DirManager.getDir(13));
        int count = 0;
        // A null or empty listing does nothing, and no count is logged.
        if (files != null && files.length > 0) {
            try {
                for (int i = files.length - 1; i >= 0; i--) {
                    File file = files[i];
                    // Files modified more than seven days ago are deleted, and each one is counted
                    // whether or not delete succeeds.
                    if ((System.currentTimeMillis() - file.lastModified()) > MvCacheManager.CACHE_EXPIRE_MS) {
                        count++;
                        file.delete();
                    }
                }
                Logger.debug("Video_mvcachemgr", "-----autoClearOldCacheFiles--count="
                        + count);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
