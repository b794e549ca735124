/*
 * Caller that setProxy posts; its call reports the static useWoProxy flag as read when the call
 * runs.
 */
package com.melnodex.video.cache2;

import com.melnodex.video.callback.MvUrlCallback;
import com.melnodex.video.message.MessageManager;

// 通知代理设置变化
final class ProxySettingTask extends MessageManager.Caller<MvUrlCallback> {

    @Override
    public void call() {
        MvCacheCallbacks.onProxySetting(MvCacheManager.useWoProxy);
    }

}
