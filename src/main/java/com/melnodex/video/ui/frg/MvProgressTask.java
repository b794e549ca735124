/*
 * Main-thread task that pushes the fragment's lastPosition and the held player's current duration
 * to the player control. The position comes from the fragment, not from the player.
 */
package com.melnodex.video.ui.frg;

import com.melnodex.video.player.impl.MvMediaPlayer;
import com.melnodex.video.task.TaskScheduler;

/**
 * 更新播放进度和时长的任务对象
 */
class MvProgressTask extends TaskScheduler.MainThreadTask {
  final DuoMvFrg frag;
  final MvMediaPlayer player;

  MvProgressTask(DuoMvFrg frg, MvMediaPlayer player) {
    this.frag = frg;
    this.player = player;
  }

  @Override
  public void execute() {
    frag.playerControl.onPositionChanged(frag.lastPosition);
    frag.playerControl.setDuration(player.getDuration());
  }
}
