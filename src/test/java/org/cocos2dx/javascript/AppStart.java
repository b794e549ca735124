/*
 * Runs the app once as a device would and reports what the video screen shows. The game's
 * PlayVideo call starts the screen, and the test supplies what Robolectric leaves out: media info
 * for data sources and the creation of the player's surface. After the looper runs, it prints the
 * playlist and each visible text, then draws the window into a PNG.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnodex.child.story.thirdparty.cocos.NativeInteraction;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.ui.activity.VideoPlayActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import soldaren.duovideolib.R;

/**
 * Starts the app: `mvn -q test -Dtest=AppStart`. It plays the parts of the Cocos host and of the
 * device: LoopbackApp starts the content server stand-in and points the settings at it, the game's
 * call opens the video screen, the device gives the player its media info and video surface. It
 * prints what the screen shows and saves a picture of it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Every data source gets a 60000 ms duration and no preparation delay, so the shadow
        // player can prepare whatever URL the screen sets.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<AppActivity> game = Robolectric.buildActivity(AppActivity.class).setup();
        System.out.println("Content server stand-in: " + System.getProperty("bblearn.server"));

        NativeInteraction.PlayVideo();
        Intent intent = shadowOf(game.get()).getNextStartedActivity();
        ActivityController<VideoPlayActivity> screen =
                Robolectric.buildActivity(VideoPlayActivity.class, intent).setup();
        VideoPlayActivity activity = screen.get();

        ViewGroup video = activity.findViewById(R.id.mv_video_view);
        // The player's SurfaceView appears as a child only after setup, so the test waits for the
        // first child before casting it.
        Loop.until(() -> video.getChildCount() > 0);
        SurfaceView surface = (SurfaceView) video.getChildAt(0);
        SurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        // The fake holder never creates a surface by itself, so each callback the player
        // registered is told surfaceCreated here.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // Advances the main looper clock by 5 s and runs the tasks posted with delays up to then.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        PlayList list = PlayerManager.getInstance().getPlayList();
        // getCurrent() must not be null at this point, or this line throws.
        System.out.println("Playlist: " + list.size() + " videos; playing " + list.getCurrent().title);
        System.out.println("Screen:");
        print(activity.getWindow().getDecorView(), "  ");

        View root = activity.getWindow().getDecorView();
        // The size comes from the qualifiers: 640 by 360 dp at xhdpi (2x) gives a 1280 by 720
        // bitmap; a zero size would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
        screen.pause().stop().destroy();
    }

    /**
     * Walks the tree depth first and prints the text of each non-empty TextView; a view that is
     * not VISIBLE is skipped along with all its children, and the indent stays the same at every
     * depth.
     */
    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
