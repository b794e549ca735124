/*
 * Network-priority job that postUrlRequest queues. It checks connectivity and the manager's
 * attempt counters, then reads a single 301 or 302 redirect on the MV link without following it.
 * It then asks the proxy server for a local proxy URL and posts that URL together with the link's
 * host. Each path ends by posting a Caller on OBSERVER_MVCACHE.
 */
package com.melnodex.video.cache2;

import android.net.Uri;
import android.text.TextUtils;

import com.melnodex.base.log.Logger;
import com.melnodex.base.util.NetworkUtil;
import com.melnodex.video.message.MessageManager;
import com.melnodex.video.message.EventType;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络请求URL连接
 */
class RequestMvUrlRunnable implements Runnable {

    final MvCacheManager manager;
    final String onlineUrl;

    RequestMvUrlRunnable(MvCacheManager manager, String onlineUrl) {
        this.manager = manager;
        this.onlineUrl = onlineUrl;
    }

    @Override
    public void run() {
        String cdnUrl = onlineUrl;
        // 先检查网络
        if (!NetworkUtil.isNetworkAvailable()) {
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new NetworkErrorTask(this));
            return;
        }

        // 请求次数过多时不再请求
        if (manager.successCount <= 5
                && manager.failCount <= 10) {
            if (manager.successCount <= 1 && manager.failCount > 7) {
            }
        } else {
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new BusyErrorTask(this));
            return;
        }

        if (TextUtils.isEmpty(cdnUrl) || manager.proxyServer == null) {
            // no url or proxy server
            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new EmptyUrlTask(this));
        } else {
            Logger.debug("Video_mvcachemgr", "4.threadRequestMVUrl, online url:" + cdnUrl);

            URL url = null;
            HttpURLConnection connection = null;
            String host = null;
            try {
                url = new URL(cdnUrl);
                connection = (HttpURLConnection) url.openConnection();
                // Redirects are not followed, so the Location header can be read. Any other status
                // leaves cdnUrl as the original link.
                connection.setInstanceFollowRedirects(false);
                if (connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP
                        || connection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM) {
                    // getHeaderField returns null when the header is absent, and that null is what
                    // the later steps receive.
                    cdnUrl = connection.getHeaderField("Location");
                    Logger.info("Video_mvcachemgr", "cdn url 302跳转，location:" + cdnUrl);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            // A parse failure leaves host null, and the proxy URL is still requested.
            try {
                host = Uri.parse(cdnUrl).getHost();
                Logger.info("Video_mvcachemgr", "local host:" + host);
            } catch (Exception e) {

            }

            String uri;
            // Without a proxy server at this point, the posted URL is null.
            if (manager.proxyServer != null) {
                uri = manager.proxyServer.getProxyUrl(cdnUrl);
            } else
                uri = null;

            MessageManager.getInstance().asyncNotify(EventType.OBSERVER_MVCACHE, new ProxyUrlTask(this, uri, host));
        }
    }

}
