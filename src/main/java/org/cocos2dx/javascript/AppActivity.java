package org.cocos2dx.javascript;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.melnodex.video.ui.view.BaiduAdManager;

/**
 * The launcher activity. In the app it hosts the Cocos2d-x game, whose JavaScript calls
 * NativeInteraction; the engine is not part of this build, so a plain content view stands in for
 * the game's surface.
 */
public class AppActivity extends Activity {
    public static AppActivity Instance;

    /**
     * Each activity has its own ad manager.
     */
    private BaiduAdManager adManager = new BaiduAdManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the latest created activity and is never cleared here.
        Instance = this;
        setContentView(new FrameLayout(this));
    }

    /**
     * Shows or hides the banner at pixel (x, y). The game calls this from its own thread, so the
     * views are touched on the UI thread.
     */
    public void setBannerVisible(final boolean show, final int x, final int y) {
        runOnUiThread(() -> adManager.setAdVisible(this, show, x, y));
    }
}
