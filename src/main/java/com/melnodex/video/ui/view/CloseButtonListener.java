/*
 * Click handler for the ad close button. It sets the manager's current ad view to GONE, leaving it
 * attached so it can be shown again.
 */
package com.melnodex.video.ui.view;

import android.view.View;

class CloseButtonListener implements View.OnClickListener {
  final BaiduAdManager manager;

  CloseButtonListener(BaiduAdManager manager) {
    this.manager = manager;
  }

  @Override
  public void onClick(View view) {
    manager.adView.setVisibility(View.GONE);
  }
}
