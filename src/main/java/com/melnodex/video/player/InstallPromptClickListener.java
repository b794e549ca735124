/*
 * Handles a click on the recommendation banner. It logs an analytics event and checks whether the
 * package named by the current video's artistId is installed. It then shows a cancelable dialog
 * whose message and positive label depend on that check. The positive button hands off to
 * OpenAppClickListener and the negative one to DismissDialogListener.
 */
package com.melnodex.video.player;

import android.app.AlertDialog;
import android.view.View;

import com.analytics.agent.UmengAnalytics;
import com.melnodex.common.app.AppUtils;
import com.melnodex.common.util.StringUtil;

import java.util.Locale;

class InstallPromptClickListener implements View.OnClickListener {
    final PlayerView owner;

    InstallPromptClickListener(PlayerView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // The event label is the title plus a suffix, or an empty string when the title is empty.
        UmengAnalytics.onEvent(owner.activity, "Video_Recommand", StringUtil.isEmpty(owner.currentVideo.title) ? "" : owner.currentVideo.title + "_" + "点击");
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        // The result is read once here and used for both the message and the button text, so the
        // two always agree.
        boolean isInstalled = AppUtils.isInstalled(owner.activity, owner.currentVideo.artistId);
        builder.setMessage(String.format(Locale.getDefault(), "看更多精彩动画，请%s%s", isInstalled ? "打开" : "安装", owner.currentVideo.title));
        builder.setCancelable(true);
        builder.setPositiveButton(isInstalled ? "打开" : "前往安装", new OpenAppClickListener(this));
        builder.setNegativeButton("取消", new DismissDialogListener(this));
        builder.create().show();
    }
}
