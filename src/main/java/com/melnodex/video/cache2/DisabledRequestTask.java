package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.CountdownTimer;

// Cache error and nothing is downloading
class DisabledRequestTask extends CountdownTimer.Caller<MvUrlCallback> {

    final MvCacheManager manager;

    DisabledRequestTask(MvCacheManager manager) {
        this.manager = manager;
    }

    @Override
    public void call() {
        MvCacheCallbacks.onRequestState(4);
    }

}
