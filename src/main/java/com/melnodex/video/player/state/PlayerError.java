/*
 * Kinds of playback failure: file, format, retry, player, network and storage.
 */
package com.melnodex.video.player.state;

public enum PlayerError {
    File_NotFound, FileType_NotSupported, Retry_Error,
    MediaPlayer_Error, Network_Error, SD_Error, // sd卡不可用
    Not_Enough_Space // sd卡空间不足
};
