package org.cocos2dx.javascript;

import com.melnodex.stubs.server.ContentServer;
import com.melnodex.video.config.AppConfig;

/**
 * The app as the tests and the start example run it: before App.onCreate loads the config, the
 * content server stand-in is started on loopback (once per sandbox) and the settings point at it.
 */
public class LoopbackApp extends App {
    public static ContentServer server;
    public static String host;

    @Override
    public void onCreate() {
        try {
            // Static fields outlive each app instance, so one server is started and later apps
            // reuse its host.
            if (server == null) {
                server = new ContentServer();
                String base = server.start();
                System.setProperty("bblearn.server", base);
                host = base.substring("http://".length());
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        AppConfig.DEF_IP_1 = host;
        AppConfig.DEF_IP_2 = host;
        AppConfig.DEF_IP_3 = host;
        super.onCreate();
    }
}
