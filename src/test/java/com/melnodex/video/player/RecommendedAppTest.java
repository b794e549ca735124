/*
 * Opens category 102 in the game host, taps row 4 and idles 8 s so the controls hide, then checks
 * the recommended-app icon. While the package is absent, confirming the icon's dialog opens its
 * market page and writes a marker file. Once the package is installed, confirming launches the
 * app.
 */
package com.melnodex.video.player;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.storage.DirManager;
import com.melnodex.video.ui.activity.VideoPlayActivity;

import org.cocos2dx.javascript.GameHost;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;

import soldaren.duovideolib.R;

/** The recommended app (first item of the recommend list) on the video screen. */
@RunWith(RobolectricTestRunner.class)
public class RecommendedAppTest {
    private static final String PKG = "com.example.kids.drawing";
    private final GameHost game = new GameHost();

    @After
    public void close() {
        game.close();
    }

    /**
     * Clicks the icon, accepts the latest dialog with its positive button, and runs the main
     * looper so the dismissal completes.
     */
    private static void confirm(View icon) {
        icon.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void itsIconGoesToTheMarketOrOpensTheInstalledApp() {
        VideoPlayActivity a = game.openVideo(102);
        game.tapRow(4); // a Youku item: plays, shows the controls, hides them after a while
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        View icon = a.findViewById(R.id.rec_app_iv);
        assertEquals(View.VISIBLE, icon.getVisibility());

        confirm(icon);
        Intent market = shadowOf(a).getNextStartedActivity();
        assertEquals("market://details?id=" + PKG, market.getDataString());
        // The marker is a file named by this library's package, inside directory 19 plus the app's
        // package.
        assertTrue(new File(DirManager.getDir(19) + PKG, DuoVideoLib.PACKAGE_NAME).isFile());

        GameHost.installApp(PKG);
        // After the install, the same confirmation starts an activity in the app's package.
        confirm(icon);
        assertEquals(PKG, shadowOf(a).getNextStartedActivity().getComponent().getPackageName());
    }
}
