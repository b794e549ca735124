/*
 * Receives media-player callbacks and turns them into states on the fragment's player control. On
 * an error, retries are counted: past the limit the error is reported. Otherwise playback either
 * resumes from the last position through a scheduled MvErrorRetryTask, or the cached file is
 * deleted and the URL reloaded. State changes map the player state to PLAYING, BUFFERING,
 * PREPAREING or COMPLETED, and reaching state 4 resets the retry count. Errors and state changes
 * are ignored once the fragment's view is destroyed.
 */
package com.melnodex.video.ui.frg;

import com.melnodex.base.log.Logger;
import com.melnodex.video.cache.MvCache;
import com.melnodex.video.player.impl.MvMediaPlayer;
import com.melnodex.video.player.manager.PlayerManager;
import com.melnodex.video.player.state.PlayerState;
import com.melnodex.video.task.TaskScheduler;

/**
 * 播放器事件监听对象
 */
class MvPlayerEventListener implements MvMediaPlayer.MediaStateListener {
  final DuoMvFrg frag;

  MvPlayerEventListener(DuoMvFrg frg) {
    frag = frg;
  }

  @Override
  public boolean onError(MvMediaPlayer mp, int what, int extra) {
    // Returning false once the view is gone means this listener does not handle the error.
    if (frag.viewDestroyed) {
      Logger.debug("DuoMvFrg", "onError, " + what + "--->" + extra);
      Logger.debug("DuoMvFrg", "onError, mvFrag 已经退出，不在处理错误");
      return false;
    } else {
      Logger.debug("DuoMvFrg", "onError, " + what + "--->" + extra);

      // With what 1 or 260 and extra -1007, the cached file is deleted before any other branch
      // runs.
      if ((what == 1 || what == 260) && extra == -1007) {
        MvCache.getInstance().deleteBadCacheFile(PlayerManager.getInstance().getCurrentItemOrNull(), frag.videoType);
      }

      frag.updatePlayRetry();
      // sameMvRetries is read after updatePlayRetry. Above 3, the error goes to the player control
      // and no retry is made.
      if (frag.sameMvRetries > 3) {
        frag.playerControl.onError(what, extra);
      } else {
        // A positive last position shows BUFFERING instead of PREPAREING while the retry runs.
        if (frag.lastPosition > 0) {
          frag.playerControl.setState(PlayerState.BUFFERING);
        } else {
          frag.playerControl.setState(PlayerState.PREPAREING);
        }

        // With codes 1, 260 or 261 and extra -1004, the cache file is kept and lastPosition is
        // copied to savedPosition before the resume task is queued. Any other code drops the cache
        // file and reloads the URL from scratch.
        if ((what == 1 || what == 260 || what == 261) && extra == -1004) {
          frag.savedPosition = frag.lastPosition;
          Logger.debug("DuoMvFrg", "onError  position:" + frag.savedPosition + "--->");

          // IO错误时交给后台任务从上次位置重试
          TaskScheduler.getInstance().schedule(new MvErrorRetryTask(this, what, extra));
          Logger.debug("MVCache", frag.savedPosition + "###2###--------------OnErrorListener----"
                  + what + "-" + extra + "-----######" + mp.getState());
        } else {
          MvCache.getInstance().deleteBadCacheFile(PlayerManager.getInstance().getCurrentItemOrNull(), frag.videoType);
          frag.loadMvUrl();
        }
      }
      // True tells the player that the error was handled here.
      return true;
    }
  }

  @Override
  public void onBufferingUpdate(MvMediaPlayer mp, int percent) {
    frag.playerControl.onBufferingUpdate(percent);
  }

  @Override
  public void onPrepared(MvMediaPlayer mp) {
    Logger.debug("DuoMvFrg", "onPrepared");

    MvMediaPlayer player = frag.obtainPlayer();
    // Playback starts at once only when the target state is 4. The duration is recorded and
    // pendingPlay is cleared in either case.
    if (player.getTargetState() == 4) {
      frag.runOnPlayer(player);
    }
    frag.preparedDuration = player.getDuration();
    frag.pendingPlay = false;
  }

  @Override
  public void onVideoSizeChanged(MvMediaPlayer mp, int width, int height) {
    frag.setVideoSize(width, height);
  }

  @Override
  public void onStart(MvMediaPlayer mp) {
  }

  @Override
  public void onProgress(MvMediaPlayer mp, int position, int duration) {

  }

  @Override
  public void onStateChanged(MvMediaPlayer mp) {
    if (frag.viewDestroyed) {
      Logger.debug("DuoMvFrg", "onStateChanged, mvFrag 已经退出，不在处理消息通知");
      return;
    }

    // checkPlayProgress runs on every state change, before the state is mapped.
    frag.checkPlayProgress();
    MvMediaPlayer player = frag.obtainPlayer();
    // State 4 sets PLAYING and clears sameMvRetries, so a later error gets a fresh set of retries.
    // State 1 picks BUFFERING or PREPAREING by whether lastPosition is positive.
    if (player.getState() == 4) {
      frag.needReload = true;
      frag.waitTicks = -2;
      frag.sameMvRetries = 0;
      frag.playerControl.setState(PlayerState.PLAYING);
    } else if (player.getState() == 1) {
      if (frag.lastPosition > 0) {
        frag.playerControl.setState(PlayerState.BUFFERING);
      } else {
        frag.playerControl.setState(PlayerState.PREPAREING);
      }
    }

    // Completion is checked last, so COMPLETED overrides any state set above, and needReload is
    // cleared.
    if (player.isCompleted()) {
      Logger.info("DuoMvFrg", "mv complete");
      frag.playerControl.setState(PlayerState.COMPLETED);
      frag.needReload = false;
    }
  }
}
