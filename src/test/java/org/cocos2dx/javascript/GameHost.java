package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.widget.ListView;

import com.melnodex.child.story.thirdparty.cocos.NativeInteraction;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayList;
import com.melnodex.video.ui.activity.VideoPlayActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

import soldaren.duovideolib.R;

/** The Cocos host's part: the launcher activity, and the video screen the game opens from it. */
public final class GameHost {
    /**
     * Every GameHost starts a launcher activity as soon as it is constructed.
     */
    public final ActivityController<AppActivity> host = Robolectric.buildActivity(AppActivity.class).setup();
    public ActivityController<VideoPlayActivity> video;

    /** NativeInteraction.PlayVideoById(cid) as the game calls it; runs the screen until its playlist is set. */
    public VideoPlayActivity openVideo(int cid) {
        // The check is by identity: it waits for a different PlayList object, even if one was left
        // over from an earlier test.
        PlayList before = PlayerManager.getInstance().getPlayList();
        NativeInteraction.PlayVideoById(cid);
        video = Robolectric.buildActivity(VideoPlayActivity.class, shadowOf(host.get()).getNextStartedActivity()).setup();
        Loop.until(() -> PlayerManager.getInstance().getPlayList() != before);
        return video.get();
    }

    /** Taps row {@code row} of the video screen's playlist, as the user would. */
    public void tapRow(int row) {
        ListView list = video.get().findViewById(R.id.mv_playlist);
        // Rows exist only once the list has laid out its children.
        Loop.until(() -> list.getChildCount() > 0);
        list.setSelection(row);
        // Scrolling is asynchronous, so this waits until the row is laid out.
        Loop.until(() -> list.getLastVisiblePosition() >= row);
        // getChildAt takes a child index, not an adapter position. For example, row 5 with first
        // visible position 2 is child 3.
        list.performItemClick(list.getChildAt(row - list.getFirstVisiblePosition()), row, row);
        // Returns only once the player has moved to the tapped row.
        Loop.until(() -> PlayerManager.getInstance().getPlayListIndex() == row);
    }

    /** Installs a package with a launcher activity on the device. */
    public static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The launcher activity is always named pkg + ".Main".
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(info);
        // The package, the activity and the MAIN/LAUNCHER filter are all needed for
        // getLaunchIntentForPackage to find it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
    }

    public void close() {
        // video stays null when openVideo was never called.
        if (video != null) {
            video.pause().stop().destroy();
        }
        host.pause().stop().destroy();
    }
}
