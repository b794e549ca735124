package com.melnodex.video.throttle;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Universal Image Loader calls; the host initialises ImageLoader.
 */
public class ImageLoaderUtil {

    /** placeholderRes, if not 0, is shown until the image arrives. */
    public static void displayImage(String url, ImageView view, DisplayImageOptions options,
            int placeholderRes) {
        // The placeholder is set before the load starts, so an earlier image does not stay visible
        // while loading.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        ImageLoader.getInstance().displayImage(url, view, options);
    }

    public static void loadImage(String url, ImageView view) {
        // Uses the loader's default options and shows no placeholder.
        ImageLoader.getInstance().displayImage(url, view);
    }
}
