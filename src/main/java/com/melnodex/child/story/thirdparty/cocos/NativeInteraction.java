/*
 * Static bridge methods that the Cocos script layer calls for native work: starting the video,
 * feedback and store screens, placing the banner, logging analytics events, reading and writing
 * files, caching images, exporting to the gallery and querying the device. Methods that use
 * AppActivity.Instance need the game activity to exist first, while those using App.getInstance()
 * need only the application object. Shared static state is the cached skeleton JSON text, the
 * praise preference key, the image load options and the full-screen result that is computed once
 * per process.
 */
package com.melnodex.child.story.thirdparty.cocos;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.analytics.agent.UmengAnalytics;
import com.melnodex.common.util.StringUtil;
import com.melnodex.child.story.channel.AppChannel;
import com.melnodex.common.file.FileUtils;
import com.melnodex.core.file.PathUtils;
import com.melnodex.common.app.AppUtils;
import com.melnodex.core.utils.MarketUtils;
import com.melnodex.core.prefs.PrefUtils;
import com.melnodex.base.util.Toast;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.config.AppConfig;
import com.melnodex.video.storage.DirManager;
import com.melnodex.video.ui.activity.VideoPlayActivity;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.cocos2dx.javascript.App;
import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.FeedbackActivity;
import org.json.JSONObject;

/**
 * Static entry points called from the Cocos JavaScript side. Most methods rely on
 * AppActivity.Instance or App.getInstance() being set before they run.
 */
public class NativeInteraction {

    /**
     * SINGLE_TOP reuses the player if it is already at the top of the task instead of stacking a
     * second copy.
     */
    public static void PlayVideo() {
        Intent intent = new Intent(AppActivity.Instance, VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        AppActivity.Instance.startActivity(intent);
    }


    public static void PlayVideoById(int aId) {
        Intent intent = new Intent(AppActivity.Instance, VideoPlayActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The id travels under the extra key cid, so the player activity must read it under that
        // same name.
        intent.putExtra("cid", aId);
        AppActivity.Instance.startActivity(intent);

    }

    /**
     * 返回广告ID
     */
    public static String getAdId() {
        // Resolves this build's package through AppChannel and returns its code, so an unknown
        // package yields the Null channel's code.
        return AppChannel.fromPackage(DuoVideoLib.PACKAGE_NAME).getChannelCode();
    }

    /**
     * 控制横幅广告的显示与隐藏
     *
     * @param startX 坐标百分比
     * @param startY 坐标百分比
     */
    public static void showADBanner(final boolean show, final float startX, final float startY) {
        if (AppConfig.IS_SHOW_BANNER && AppConfig.AD_ENABLE) {
            DisplayMetrics metric = new DisplayMetrics();
            Display display = ((WindowManager) AppActivity.Instance.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metric);
            // The fractions are scaled by the display size and truncated, e.g. startX 0.5 on a
            // 1080-pixel-wide screen gives x 540.
            AppActivity.Instance.setBannerVisible(show, (int) (metric.widthPixels * startX), (int) (metric.heightPixels * startY));
        }
    }

    /**
     * 控制横幅广告的显示与隐藏
     *
     * @param startX 坐标
     * @param startY 坐标
     */
    public static void showADBanner(final boolean show, final int startX, final int startY) {
        if (AppConfig.IS_SHOW_BANNER && AppConfig.AD_ENABLE) {
            AppActivity.Instance.setBannerVisible(show, startX, startY);
        }
    }

    /**
     * 打开其它应用
     */
    public static void OpenMarket(String packname) {

        if (StringUtil.isEmpty(packname)) {
            return;
        }

        if (AppUtils.isInstalled(AppActivity.Instance, packname)) {
            AppUtils.launch(AppActivity.Instance, packname);
            return;
        }
        // 未安装时下载前写入一条下载记录，记录下载来源
        String path = PathUtils.join(DirManager.getDir(19), packname);
        // Deleting first resets any earlier record. The directory named after the target package
        // then gets one empty file named after this app's package, so the record shows which app
        // sent the user to the store.
        FileUtils.delete(path);
        FileUtils.mkdirs(path);
        FileUtils.createFile(PathUtils.join(path, DuoVideoLib.PACKAGE_NAME), 0L);
        MarketUtils.open(AppActivity.Instance, packname);
    }

    /**
     * The key includes the version code, so a praise stored by one version does not suppress the
     * prompt after an upgrade.
     */
    private static String KEY_PRAISED = "key_has_praised" + DuoVideoLib.VERSION_CODE;

    public static void Praise() {
        try {
            MarketUtils.open(AppActivity.Instance, DuoVideoLib.PACKAGE_NAME);
            // The flag is set only if opening the store did not throw; on failure a toast is shown
            // and the prompt stays enabled.
            PrefUtils.putBoolean(KEY_PRAISED, true);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.show("未找到合适的应用商店");
        }
    }

    public static boolean OpenPraise() {
        // Returns true only when praise is enabled in config and no praise has been recorded for
        // this version.
        return AppConfig.PRAISE_ENABLE && !PrefUtils.getBoolean(KEY_PRAISED, false);
    }

    /**
     * 返回安装类型
     **/
    public static int installType() {
        return AppConfig.INSTALL_TYPE;
    }

    /**
     * 广告开关控制
     */
    public static boolean adEnable() {
        return AppConfig.AD_ENABLE;
    }

    /**
     * 读取本地文件
     */
    public static String readFile(String file) {
        // Paths are relative to DirManager directory 11, the same directory saveToFile writes to,
        // so a file saved there can be read back by the same name.
        String path = PathUtils.join(DirManager.getDir(11), file);
        return FileUtils.readString(path);
    }


    /**
     * Holds the text of the first asset chgJsog reads successfully; an empty value means nothing
     * has been loaded yet.
     */
    private static String SPINE_BOY = "";

    /**
     * 读取本地骨骼数据并修改指定字段，不修改原文件，另写入到新的文件中
     *
     * @param src    原始文件名
     * @param obList 以|分隔的json对象路径
     * @param datas  以|分隔的name:value对，例如 "s:1|x:4|y:8"
     * @return 新文件的文件名，失败返回null
     */
    public static String chgJsog(String src, String obList, String datas) {
        if (StringUtil.isEmpty(obList) || StringUtil.isEmpty(datas)) {
            return null;
        }
        // 缓存原文件，以避免重复读取文件
        if (StringUtil.isEmpty(SPINE_BOY)) {
            // Once filled, the cached text is reused by every later call whatever src it passes.
            // Each edit starts from the unmodified text because the text is parsed fresh on every
            // call.
            StringBuilder builder = new StringBuilder();
            try {
                InputStream is = App.getInstance().getAssets().open(src);
                BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                try {
                    String line = null;
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
                SPINE_BOY = builder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A read failure leaves the cache empty, so this call returns null and the next call tries
        // the read again.
        if (StringUtil.isEmpty(SPINE_BOY)) {
            return null;
        }
        try {
            JSONObject rootJson = new JSONObject(SPINE_BOY);
            String[] obJsonArr = obList.split("\\|");
            String[] datasArr = datas.split("\\|");

            JSONObject lastJson = rootJson;
            // Each path segment is looked up as an object key, and a missing key or a non-object
            // value throws so the outer catch returns null. For example, obList skins|default puts
            // the edits into root.skins.default.
            for (String ob : obJsonArr) {
                lastJson = lastJson.getJSONObject(ob);
            }

            for (String data : datasArr) {
                if (StringUtil.isEmpty(data)) {
                    continue;
                }
                // Values are stored as strings, and only the first two colon parts are used. For
                // example, s:1 sets s to the string 1 and a:b:c sets a to b; entries without a
                // colon are skipped.
                String[] val = data.split(":");
                if (val.length >= 2) {
                    lastJson.put(val[0], val[1]);
                }
            }

            // 写入新的json
            String dir = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
            // The output has a fixed name in the image loader's disk cache directory, so each call
            // overwrites the previous result. Only the name is returned, relative to that
            // directory.
            String outName = "spineboy.json.out";
            String nfilePath = PathUtils.join(dir, outName);

            File targetFale = new File(nfilePath);
            try {
                targetFale.createNewFile();
                OutputStream os = new FileOutputStream(targetFale);
                try {
                    os.write(rootJson.toString().getBytes());
                } finally {
                    os.close();
                }
            } catch (IOException io) {
                FileUtils.delete(nfilePath);
                return null;
            }
            return outName;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 存储至本地文件
     *
     * @param src     文件名
     * @param content 写入的内容
     */
    public static void saveToFile(String src, String content) {
        String nfilePath = PathUtils.join(DirManager.getDir(11), src);
        File nfile = new File(nfilePath);
        if (nfile != null && FileUtils.exists(nfile.getPath())) {
            FileUtils.delete(nfilePath);
        }

        // 写入内容
        File targetFale = new File(nfilePath);
        try {
            targetFale.createNewFile();
            try {
                OutputStream os = new FileOutputStream(targetFale);
                try {
                    os.write(content.getBytes());
                } finally {
                    os.close();
                }
            } catch (IOException io) {
                // If creating or writing the file fails, the partly written file is deleted and
                // the error is swallowed, so callers get no signal.
                FileUtils.delete(nfilePath);
            }
        } catch (IOException io) {
            FileUtils.delete(nfilePath);
        }
    }

    /**
     * Images fetched by getImgLocalPath are kept only on disk, which is where that method looks
     * for them on a later call.
     */
    private static DisplayImageOptions mDefaultOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(false).cacheOnDisk(true). build();

    /**
     * 获得图片在本地的名字，没有则开始加载
     *
     * @param path 图片path
     * @return 本地文件名，未缓存时返回null
     */
    public static String getImgLocalPath(String path) {
        String localPath = null;
        DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
        if (diskCache != null) {
            // The disk cache is keyed by the same path the image was requested with; a hit returns
            // just the file name, not its full path.
            File file = diskCache.get(path);
            if (file != null && file.exists()) {
                return file.getName();
            }
        }
        // On a miss the download starts in the background with no listener and null is returned,
        // so the caller has to ask again later to get the name.
        ImageLoader.getInstance().loadImage(path, mDefaultOptions,
                null);
        return localPath;
    }

    /**
     * 检查apk包是否已安装
     */
    public static boolean IsAppInstalled(String pkg) {
        return AppUtils.isInstalled(AppActivity.Instance, pkg);
    }

    /**
     * 统计事件
     */
    public static void UmengEvent(String evname) {
        UmengAnalytics.onEvent(AppActivity.Instance, evname);
    }

    public static void UmengEvent(String evname, String lable) {
        UmengAnalytics.onEventWithLabel(AppActivity.Instance, evname, lable);
    }

    /**
     * 保存Image
     */
    public static void saveImage(String fileName) {
        if (StringUtil.isEmpty(fileName)) {
            return;
        }

        // The title is the last path segment, e.g. /sdcard/pics/a.png gives a.png; a name without
        // a slash is used whole because lastIndexOf returns -1.
        String imageName = fileName.substring(fileName.lastIndexOf("/") + 1);
        try {
            MediaStore.Images.Media.insertImage(App.getInstance().getContentResolver(),
                    fileName, imageName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The scan broadcast is sent even if the MediaStore insert failed, and it asks the scanner
        // to index the original file path.
        App.getInstance().sendBroadcast(
                new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://"
                                + fileName)));
    }

    public static void startFeedbackActivity() {
        Intent mIntent = new Intent(App.getInstance(), FeedbackActivity.class);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(mIntent);
    }

    public static String getScreenSize() {
        WindowManager wm = (WindowManager) App.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        // From API 19 the real size is used, which includes the system bars; older devices report
        // only the area the app can use. The result is a JSON string such as
        // {"width":1080,"height":2340}.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            display.getRealSize(size);
        } else {
            display.getSize(size);
        }
        return "{\"width\":" + size.x + ",\"height\":" + size.y + "}";
    }

    private volatile static boolean mHasCheckAllScreen = false;
    private volatile static boolean mIsAllScreenDevice = false;

    public static synchronized boolean isFullScreenDevice() {
        // The check runs once per process; a second caller waits until the first has the answer.
        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before any check, so the early returns on old devices or with a missing
        // window manager still cache false for the rest of the process.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return mIsAllScreenDevice;
        }
        WindowManager windowManager = (WindowManager) AppActivity.Instance.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);

            float width, height;
            // The sides are sorted so the ratio is long over short in either orientation. For
            // example, 1080x2160 gives 2.0 and counts as full screen, while 1080x1920 gives about
            // 1.78 and does not.
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    public static int getVersionCode() {
        int versionCode = 0;
        try {
            // Returns the installed package's versionCode, or 0 if the lookup throws.
            versionCode = AppActivity.Instance.getPackageManager().getPackageInfo(AppActivity.Instance.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
