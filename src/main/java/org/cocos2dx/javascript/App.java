package org.cocos2dx.javascript;

import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import com.melnodex.base.AppContextHolder;
import com.melnodex.child.story.BuildConfig;
import com.melnodex.child.story.channel.AppChannel;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.config.AppConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application. Fills the app and device facts the video library reads, the context holder and
 * the image loader before anything uses them, then loads the server config.
 */
public class App extends Application {
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance returns this for the rest of the process.
        instance = this;
        // Set before anything else, since DirManager and other code read the context from this
        // holder.
        AppContextHolder.setAppContext(this);

        DuoVideoLib.PACKAGE_NAME = getPackageName();
        DuoVideoLib.VERSION_CODE = BuildConfig.VERSION_CODE;
        DuoVideoLib.VERSION_NAME = BuildConfig.VERSION_NAME;
        DuoVideoLib.VERSION = BuildConfig.VERSION_NAME;
        DuoVideoLib.SYSTEM_NAME = "android " + Build.VERSION.RELEASE;
        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID can be null; an empty string is stored instead.
        DuoVideoLib.ANDROID_ID = androidId == null ? "" : androidId;
        // The device id is the Android id, not a separate value.
        DuoVideoLib.DEVICE_ID = DuoVideoLib.ANDROID_ID;
        // The Null channel means no channel is set for this package; the build flavor names it then.
        AppChannel channel = AppChannel.fromPackage(DuoVideoLib.PACKAGE_NAME);
        DuoVideoLib.UMENG_CHANNEL = channel != AppChannel.Null ? channel.getChannelCode() : BuildConfig.FLAVOR;

        // Must run before any ImageLoaderUtil call, which expects the loader to be initialised.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // Runs after all the library fields above are filled.
        AppConfig.loadConfig();
    }
}
