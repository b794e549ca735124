/*
 * Robolectric tests that call NativeInteraction's static methods as the game would, with a
 * GameHost providing the hosting activity. They then check the effects: ad views in the decor
 * view, the player manager's play list, files, started intents, media store inserts and screen
 * answers. Steps that depend on later work, such as config loading or downloads, wait with
 * Loop.until. JUnit builds one instance per test, so each test gets its own GameHost and closes it
 * afterwards.
 */
package com.melnodex.child.story.thirdparty.cocos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mobads.AdView;
import com.melnodex.common.file.FileUtils;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.config.AppConfig;
import com.melnodex.video.model.SongItem;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.storage.DirManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.cocos2dx.javascript.GameHost;
import org.cocos2dx.javascript.Loop;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** The calls the game's JavaScript makes, with AppActivity hosting the game. */
@RunWith(RobolectricTestRunner.class)
public class NativeInteractionTest {
    private final GameHost game = new GameHost();

    @After
    public void close() {
        game.close();
    }

    /**
     * Depth-first search of the view tree that returns the first AdView or null. The instanceof
     * check in the loop condition makes leaf views end the search at once.
     */
    private static AdView findAd(View v) {
        if (v instanceof AdView) {
            return (AdView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            AdView ad = findAd(((ViewGroup) v).getChildAt(i));
            if (ad != null) {
                return ad;
            }
        }
        return null;
    }

    @Test
    public void showADBannerPlacesTheAdAtScreenFractionsAndHidesIt() {
        Loop.until(() -> AppConfig.IS_SHOW_BANNER && AppConfig.AD_ENABLE);
        View decor = game.host.get().getWindow().getDecorView();
        DisplayMetrics dm = game.host.get().getResources().getDisplayMetrics();

        // The fractions become the left and top margins, e.g. 540 and 480 px on a 1080 by 1920
        // screen.
        NativeInteraction.showADBanner(true, 0.5f, 0.25f);
        Loop.until(() -> findAd(decor) != null);
        AdView ad = findAd(decor);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(dm.widthPixels / 2, lp.leftMargin);
        assertEquals(dm.heightPixels / 4, lp.topMargin);
        assertEquals(View.VISIBLE, ad.getVisibility());

        NativeInteraction.showADBanner(false, 0.5f, 0.25f);
        Loop.until(() -> ad.getVisibility() == View.GONE);
        // A second show moves the same AdView object, so 0.1 of the width becomes its new left
        // margin.
        NativeInteraction.showADBanner(true, 0.1f, 0.1f);
        Loop.until(() -> ad.getVisibility() == View.VISIBLE && ad.getChildCount() == 2);
        assertEquals(dm.widthPixels / 10, ((FrameLayout.LayoutParams) ad.getLayoutParams()).leftMargin);
        // the close button the ad's show event adds
        ad.getChildAt(1).performClick();
        // Checked without a wait: the close button hides the ad at once.
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void showADBannerDoesNothingWhenTheConfigDisablesBanners() {
        Loop.until(() -> AppConfig.AD_ENABLE);
        AppConfig.IS_SHOW_BANNER = false; // as a config with "showbanner":0 leaves it
        NativeInteraction.showADBanner(true, 0.5f, 0.25f);
        Loop.until(() -> true);
        assertNull(findAd(game.host.get().getWindow().getDecorView()));
    }

    @Test
    public void playVideoByIdOpensThatCategoryEvenAfterAnotherWasPlayed() {
        // Category 101 is torn down before 102 opens, so the checks show that the play list
        // belongs to 102, with first table id 2001 and six items.
        game.openVideo(101);
        game.video.pause().stop().destroy();
        game.openVideo(102);
        Loop.until(() -> PlayerManager.getInstance().getCurrentItemOrNull() != null);
        SongItem first = PlayerManager.getInstance().getPlayList().get(0);
        assertEquals(2001, first.tableId);
        assertEquals(6, PlayerManager.getInstance().getPlayList().size());
    }

    @Test
    public void saveToFileReplacesWhatReadFileReturns() {
        // The second, shorter save must leave nothing of the first, so readFile returns exactly
        // "{}".
        NativeInteraction.saveToFile("progress.json", "{\"level\":12,\"stars\":30}");
        assertEquals("{\"level\":12,\"stars\":30}", NativeInteraction.readFile("progress.json"));
        NativeInteraction.saveToFile("progress.json", "{}");
        assertEquals("{}", NativeInteraction.readFile("progress.json"));
    }

    @Test
    public void chgJsogWritesTheEditedSkeleton() throws Exception {
        // An empty key path or an empty edit list makes chgJsog answer null.
        assertNull(NativeInteraction.chgJsog("spineboy.json", "", "x:4"));
        assertNull(NativeInteraction.chgJsog("spineboy.json", "skins|default|head|head", ""));
        // The path holds pipe-separated JSON keys and the edits hold pipe-separated key:value
        // pairs. The result is a file name in the image loader's disk cache directory, and keys
        // left unedited keep their values, as width 100 shows.
        String out = NativeInteraction.chgJsog("spineboy.json", "skins|default|head|head", "x:4|scaleX:2");
        File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), out);
        JSONObject head = new JSONObject(FileUtils.readString(file.getPath())).getJSONObject("skins")
                .getJSONObject("default").getJSONObject("head").getJSONObject("head");
        assertEquals(4, head.getInt("x"));
        assertEquals(2, head.getInt("scaleX"));
        assertEquals(100, head.getInt("width"));
    }

    @Test
    public void chgJsogEditsTheAssetsOriginalEachCall() throws Exception {
        // The second call starts again from the asset, so its output keeps scaleX 1 rather than
        // the 2 written by the first.
        NativeInteraction.chgJsog("spineboy.json", "skins|default|head|head", "scaleX:2");
        String out = NativeInteraction.chgJsog("spineboy.json", "skins|default|head|head", "x:4");
        File file = new File(ImageLoader.getInstance().getDiskCache().getDirectory(), out);
        assertTrue(FileUtils.readString(file.getPath()).contains("\"scaleX\":1,"));
    }

    @Test
    public void getImgLocalPathStartsTheLoadThenAnswersTheCachedName() {
        String url = System.getProperty("bblearn.server") + "/img/1002.png";
        // The first call only starts the load and answers null; once the disk cache holds the
        // file, the cached file's name comes back.
        assertNull(NativeInteraction.getImgLocalPath(url));
        Loop.until(() -> ImageLoader.getInstance().getDiskCache().get(url).exists());
        assertEquals(ImageLoader.getInstance().getDiskCache().get(url).getName(), NativeInteraction.getImgLocalPath(url));
    }

    @Test
    public void openMarketLaunchesAnInstalledAppElseMarksAndOpensTheMarket() {
        ShadowActivity host = shadowOf(game.host.get());
        // For an installed package OpenMarket launches it. Otherwise it opens the market details
        // page and leaves a file named after this app's package in that package's folder under the
        // recommends directory.
        GameHost.installApp("com.example.kids.puzzle");
        NativeInteraction.OpenMarket("com.example.kids.puzzle");
        assertEquals("com.example.kids.puzzle", host.getNextStartedActivity().getComponent().getPackageName());

        NativeInteraction.OpenMarket("com.example.kids.piano");
        Intent market = host.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.example.kids.piano", market.getDataString());
        assertTrue(new File(DirManager.getDir(19) + "com.example.kids.piano", DuoVideoLib.PACKAGE_NAME).isFile());
    }

    @Test
    public void praiseTurnsOpenPraiseOff() {
        // OpenPraise stays true until Praise has opened this app's market page, then turns false.
        Loop.until(() -> AppConfig.PRAISE_ENABLE);
        assertTrue(NativeInteraction.OpenPraise());
        NativeInteraction.Praise();
        assertEquals("market://details?id=" + DuoVideoLib.PACKAGE_NAME,
                shadowOf(game.host.get()).getNextStartedActivity().getDataString());
        assertFalse(NativeInteraction.OpenPraise());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the media store decodes the file
    public void saveImageTitlesTheImageWithTheNameAfterTheLastSlash() throws Exception {
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shot.png");
        try (FileOutputStream os = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        NativeInteraction.saveImage(png.getPath());
        NativeInteraction.saveImage("shot.png"); // no folder: nothing to read, nothing thrown
        // Only the first call inserted a row, and its display name is the text after the last
        // slash of the path.
        assertEquals("shot.png", shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    /**
     * Sets NativeInteraction's private flag back to false by reflection, forcing
     * isFullScreenDevice to measure again.
     */
    private static boolean fullScreenDevice() throws Exception {
        Field checked = NativeInteraction.class.getDeclaredField("mHasCheckAllScreen");
        checked.setAccessible(true);
        checked.set(null, false); // the answer is kept for the process; each test has its own screen
        return NativeInteraction.isFullScreenDevice();
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp-xxhdpi")
    public void tallScreen() throws Exception {
        // 360 by 780 dp at xxhdpi (density 3) is 1080 by 2340 px, an aspect of about 2.17.
        assertEquals("{\"width\":1080,\"height\":2340}", NativeInteraction.getScreenSize());
        assertTrue(fullScreenDevice());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void normalScreen() throws Exception {
        // 360 by 640 dp at density 3 is 1080 by 1920 px, an aspect of about 1.78.
        assertEquals("{\"width\":1080,\"height\":1920}", NativeInteraction.getScreenSize());
        assertFalse(fullScreenDevice());
    }
}
