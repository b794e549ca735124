/*
 * Converts dp to pixels by the display density, so 10 dp at density 2.75 gives 27.5 + 0.5, which
 * casts to 28.
 */
package com.melnodex.video.throttle;

import android.content.Context;

public class DisplayUtil {

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }
}
