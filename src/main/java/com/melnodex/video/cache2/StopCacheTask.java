package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.CountdownTimer;

class StopCacheTask extends CountdownTimer.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    StopCacheTask(MvCacheManager cacheManager) {
        this.manager = cacheManager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onStop();
    }

}
