package com.melnodex.video.cache2;

import android.text.TextUtils;

import com.melnodex.base.log.Logger;
import com.melnodex.base.util.NetworkUtil;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;
import com.melnodex.video.model.SongItem;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载文件不可用时直接请求在线地址（不经过代理），结果由ResetStateTask通知
 */
class PlayRequestTask implements Runnable {

    final MvCacheManager manager;
    final SongItem item;
    final String key;

    PlayRequestTask(MvCacheManager manager, SongItem item, String key) {
        this.manager = manager;
        this.item = item;
        this.key = key;
    }

    @Override
    public void run() {
        String url = item.getLink();
        if (TextUtils.isEmpty(url) || !NetworkUtil.isNetworkAvailable()) {
            url = null;
        } else {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_MOVED_TEMP || code == HttpURLConnection.HTTP_MOVED_PERM) {
                    url = connection.getHeaderField("Location");
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger.debug("Video_mvcachemgr", "play request url:" + url);
        MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new ResetStateTask(this, url));
    }

}
