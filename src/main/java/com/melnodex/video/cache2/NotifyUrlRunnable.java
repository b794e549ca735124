/*
 * Runnable that dispatchPlay schedules in the finished-cache state; running it calls
 * manager.notifyUrl, which posts either the actual URI or CacheUnavailableTask.
 */
package com.melnodex.video.cache2;

// 已有完整缓存文件时通知播放地址
class NotifyUrlRunnable implements Runnable {

    final MvCacheManager manager;
    final String key;

    NotifyUrlRunnable(MvCacheManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        manager.notifyUrl(key);
    }

}
