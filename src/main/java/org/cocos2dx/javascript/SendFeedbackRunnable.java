/*
 * Sends one feedback message as a single HTTP POST, with appId and flag in the query string and
 * msg as the UTF-8 body; only the response code is logged.
 */
package org.cocos2dx.javascript;

import com.melnodex.base.log.Logger;
import com.melnodex.video.api.RequestBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the feedback JSON to the content server. Runs on its own thread and touches no views; the
 * reply is not read.
 */
class SendFeedbackRunnable implements Runnable {
    private final int appId;
    private final String flag;
    private final String msg;

    SendFeedbackRunnable(int appId, String flag, String msg) {
        this.appId = appId;
        this.flag = flag;
        this.msg = msg;
    }

    @Override
    public void run() {
        try {
            // flag is appended to the query as given, without encoding.
            URL url = new URL(RequestBuilder.BASE_HOST + "/baby/game.php?act=feedback&flag=" + flag
                    + "&appid=" + appId);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            try {
                conn.setRequestMethod("POST");
                // Output must be enabled before getOutputStream, which opens the request body.
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                try {
                    os.write(msg.getBytes("UTF-8"));
                } finally {
                    os.close();
                }
                // getResponseCode completes the exchange and blocks until the status arrives.
                Logger.debug(FeedbackActivity.TAG, "feedback sent: " + conn.getResponseCode());
            } finally {
                // Runs whether the write succeeds or throws, so the connection is always closed.
                conn.disconnect();
            }
        } catch (IOException e) {
            Logger.error(FeedbackActivity.TAG, "feedback not sent: " + e);
        }
    }
}
