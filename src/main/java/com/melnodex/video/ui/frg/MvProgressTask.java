package com.melnodex.video.ui.frg;

import com.melnodex.video.player.impl.MvMediaPlayer;
import com.melnodex.video.task.CountdownTimer;

/**
 * 更新播放进度和时长的任务对象
 */
class MvProgressTask extends CountdownTimer.BackgroundTask {
  final DuoMvFrg frag;
  final MvMediaPlayer player;

  MvProgressTask(DuoMvFrg frg, MvMediaPlayer player) {
    this.frag = frg;
    this.player = player;
  }

  @Override
  public void execute() {
    frag.playerControl.onPositionChanged(frag.lastPosition);
    frag.playerControl.setDuration2(player.getDuration());
  }
}
