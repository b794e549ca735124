/*
 * Caller that onCacheSeek posts; its call forwards the skip amount from that callback to
 * MvCacheCallbacks.onSeek and reads no manager state.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

class SeekCacheTask extends MessageManager.Caller<MvUrlCallback> {

    final MvCacheManager manager;
    final long position;

    SeekCacheTask(MvCacheManager cacheManager, long position) {
        this.manager = cacheManager;
        this.position = position;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onSeek(position);
    }

}
