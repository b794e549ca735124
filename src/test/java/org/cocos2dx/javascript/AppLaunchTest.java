/*
 * Checks the whole start path. The package's launch intent must name AppActivity, and the host is
 * built from that intent. The game's static PlayVideo call must then start an intent that the
 * package manager resolves to VideoPlayActivity, whose screen shows the player fragment and the
 * playlist.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.melnodex.child.story.thirdparty.cocos.NativeInteraction;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.config.AppConfig;
import com.melnodex.video.ui.activity.VideoPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import soldaren.duovideolib.R;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherStartsTheGameHostAndItsCallOpensTheVideoScreen() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent launch = pm.getLaunchIntentForPackage("com.melnodex.bblearn");
        assertEquals(AppActivity.class.getName(), launch.getComponent().getClassName());
        assertEquals("com.melnodex.bblearn", DuoVideoLib.PACKAGE_NAME);
        // Runs the main looper until the banner flag is on, so the host is built with it already
        // set; fails after 10 s.
        Loop.until(() -> AppConfig.IS_SHOW_BANNER);

        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class, launch).setup();
        // PlayVideo takes no activity, so the test first checks that the static Instance is the
        // activity just built; the started intent is then read from that activity's shadow.
        assertEquals(game.get(), AppActivity.Instance);
        NativeInteraction.PlayVideo();
        Intent started = shadowOf(game.get()).getNextStartedActivity();
        // Resolving through the manifest shows that the intent reaches a declared activity, not
        // only that it names one.
        ResolveInfo target = pm.resolveActivity(started, 0);
        assertEquals(VideoPlayActivity.class.getName(), target.activityInfo.name);

        ActivityController<VideoPlayActivity> screen =
                Robolectric.buildActivity(VideoPlayActivity.class, started).setup();
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentById(R.id.melnodex_player_holder));
        assertTrue(screen.get().findViewById(R.id.mv_playlist).isShown());
        // The video screen is torn down before the host that opened it.
        screen.pause().stop().destroy();
        game.pause().stop().destroy();
    }
}
