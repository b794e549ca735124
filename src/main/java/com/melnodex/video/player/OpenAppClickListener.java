/*
 * Positive-button handler of the install prompt. It logs an event, closes the dialog, and reads
 * the target package name from the current video's artistId. If that app is installed it opens it.
 * If not, it writes a marker file under the records folder, then opens the store page for that
 * package.
 */
package com.melnodex.video.player;

import android.content.DialogInterface;

import com.analytics.agent.UmengAnalytics;
import com.melnodex.common.file.FileUtils;
import com.melnodex.core.file.PathUtils;
import com.melnodex.common.app.AppUtils;
import com.melnodex.core.utils.MarketUtils;
import com.melnodex.common.util.StringUtil;
import com.melnodex.video.DuoVideoLib;
import com.melnodex.video.storage.DirManager;

class OpenAppClickListener implements DialogInterface.OnClickListener {
    final InstallPromptClickListener owner;

    OpenAppClickListener(InstallPromptClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UmengAnalytics.onEvent(owner.owner.activity, "Video_Recommand", StringUtil.isEmpty(owner.owner.currentVideo.title) ? "" : owner.owner.currentVideo.title + "_" + "打开");
        dialog.dismiss();
        String packageName = owner.owner.currentVideo.artistId;
        // An empty package name ends the handler after the event is logged and the dialog is
        // closed.
        if (StringUtil.isEmpty(packageName)) {
            return;
        }
        if (AppUtils.isInstalled(owner.owner.activity, packageName)) {
            AppUtils.openApp(owner.owner.activity, packageName);
        } else {
            // The target package's folder inside the recommended-app records directory.
            String recommendsDir = PathUtils.join(DirManager.getDir(19), packageName);
            FileUtils.makeDirs(recommendsDir);
            // The marker file is named after this library's own package name.
            FileUtils.createFile(PathUtils.join(recommendsDir, DuoVideoLib.PACKAGE_NAME));
            FileUtils.checkSize(PathUtils.join(recommendsDir, DuoVideoLib.PACKAGE_NAME), 0L);
            MarketUtils.goToMarket(owner.owner.activity, packageName);
        }
    }
}
