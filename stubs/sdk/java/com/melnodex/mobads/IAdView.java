// Stand-in for the ad loader's ad handle: the view that shows the ad.
package com.melnodex.mobads;

import android.view.View;

public interface IAdView {
    View getAdView();
}
