/*
 * Runs on the main thread after a player error, marks the fragment as notified, and asks the cache
 * to resume the current item from the fragment's last position. The saved error codes reach the
 * player control only when that resume fails.
 */
package com.melnodex.video.ui.frg;

import com.melnodex.video.cache.MvCache;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.task.TaskScheduler;

/**
 * 播放错误时重试任务对象
 */
class MvErrorRetryTask extends TaskScheduler.MainThreadTask {
  final MvPlayerEventListener owner;
  final int what;
  final int extra;

  MvErrorRetryTask(MvPlayerEventListener owner, int what, int extra) {
    this.owner = owner;
    this.what = what;
    this.extra = extra;
  }

  @Override
  public void execute() {
    // This flag is set before the resume attempt, whatever the outcome.
    owner.frag.notified = true;
    // continuePlay returning false means no resume was possible, so the saved what/extra codes are
    // reported.
    if (!MvCache.getInstance()
      .continuePlay(PlayerManager.getInstance().getCurrentItemOrNull(), owner.frag.videoType,
        owner.frag.lastPosition)) {
      owner.frag.playerControl.onError(what, extra);
    }
  }
}
