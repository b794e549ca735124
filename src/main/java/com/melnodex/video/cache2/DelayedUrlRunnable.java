/*
 * Runnable that dispatchPlay schedules in the download state once cacheReady is set; running it
 * calls manager.notifyUrl with the stored key.
 */
package com.melnodex.video.cache2;

class DelayedUrlRunnable implements Runnable {

    final MvCacheManager manager;
    final String key;

    DelayedUrlRunnable(MvCacheManager manager, String key) {
        this.manager = manager;
        this.key = key;
    }

    @Override
    public void run() {
        manager.notifyUrl(key);
    }

}
