/*
 * Groups the player's callback interfaces, an empty-bodied adapter for PlayerEventListener, and
 * constant holders for action strings, error types, error values and notify codes. Nothing here
 * holds state; callers implement only the listener they need.
 */
package com.melnodex.video.player.state;

import com.melnodex.video.model.SongItem;

public class PlayerCallbacks {

    public static interface ProgressListener {
        public void onStart();

        public void onFinish();
    }

    public interface BooleanListener {
        public void onResult(boolean success);
    }

    public interface ResultListener {
        public void onResult(boolean success, SongItem songItem);
    }

    public interface PlaylistListener {

        public void onProgress(int time, int buftime, SongItem song);

        public void onStart(SongItem song);

        public void onFinish(SongItem song);
    }

    /**
     * Full playback event set; most methods take an isAd flag, so ads and content share one
     * listener.
     */
    public interface PlayerEventListener {

        /**
         * 点播时有效, 正准备音乐文件
         */
        public void onPreparing();

        /**
         * @param isAd   是否为广告
         */
        public void onPrepared(boolean isAd, SongItem currentSong);

        public void onProgress(SongItem item, long currentPos, long duration,
                      long bufferedDur, long preparingTime, boolean isPreparing,
                      boolean isPrepared);

        public void onPlay(boolean isAd, long time);

        public void onCompleted(boolean isAd, SongItem song);

        public void onPause(boolean isAd, long toleranceTime);

        public void onResume(boolean isAd, long toleranceTime);

        public void onStop(boolean isAd,long toleranceTime);

        /**
         * 播放出错,如果是AD也会走这里
         *
         * @param isAd
         * @param stream_id
         * @param track_id
         * @param errCode
         */
        public void onError(boolean isAd, int errCode, int stream_id,
                      int track_id);

        public void onSdkStart(boolean isSdk);

        public void onSdkStop(boolean isSdk);
    }

    /**
     * Not static, so building one needs an enclosing PlayerCallbacks instance, as in callbacks.new
     * PlayerEventAdapter(); every method is empty, so subclasses override only the events they
     * use.
     */
    public class PlayerEventAdapter implements PlayerEventListener {

        @Override
        public void onProgress(SongItem item, long currentPos,
                                long duration, long bufferedDur, long preparingTime,
                                boolean isPreparing, boolean isPrepared) {

        }

        @Override
        public void onError(boolean isAd, int errCode,
                                int stream_id, int track_id) {

        }

        @Override
        public void onPlay(boolean isAd, long time) {

        }

        @Override
        public void onPause(boolean isAd, long toleranceTime) {

        }

        @Override
        public void onResume(boolean isAd, long toleranceTime) {

        }

        @Override
        public void onStop(boolean isAd, long toleranceTime) {
        }

        @Override
        public void onPrepared(boolean isAd, SongItem currentSong) {

        }

        @Override
        public void onCompleted(boolean isAd, SongItem song) {

        }

        @Override
        public void onSdkStart(boolean isSdk) {

        }

        @Override
        public void onSdkStop(boolean isSdk) {

        }

        @Override
        public void onPreparing() {

        }

    }

    public static interface ControlListener {
        public void onPlay();

        public void onPause();
    }

    /**
     * Command action strings sharing one prefix and differing only by suffix.
     */
    public static class CommandActions {
        public static final String PLAY = "melnodex.child.story.play";
        public static final String PAUSE = "melnodex.child.story.pause";
        public static final String STOP = "melnodex.child.story.stop";
        public static final String NEXT = "melnodex.child.story.next";
        public static final String PREV = "melnodex.child.story.prev";
        public static final String SEEK = "melnodex.child.story.seek";
        public static final String FORCE_NEXT = "melnodex.child.story.forcenext";
        public static final String EXIT = "melnodex.child.story.exit";
    }

    /**
     * Status action strings with the same prefix as CommandActions.
     */
    public static class StatusActions {
        public static final String NOTIFY = "melnodex.child.story.notify";
        public static final String PROGRESS = "melnodex.child.story.progress";
        public static final String BUFFERRING = "melnodex.child.story.bufferring";
        public static final String ERROR = "melnodex.child.story.error";
    }

    /**
     * Values chain by adding 1, so the error types run from ERROR_TYPE_MUSIC at 0 to
     * ERROR_TYPE_EXIT_UNKNOWN at 5.
     */
    public static class ErrorCodes {
        public static final String EXIT_KILL = "kill_process";
        public static final int ERROR_TYPE_MUSIC = 0;
        public static final int ERROR_TYPE_ASL = ERROR_TYPE_MUSIC + 1;
        public static final int ERROR_TYPE_NETWORK = ERROR_TYPE_ASL + 1;
        public static final int ERROR_TYPE_IO = ERROR_TYPE_NETWORK + 1;
        public static final int ERROR_TYPE_UNKNOWN = ERROR_TYPE_IO + 1;
        public static final int ERROR_TYPE_EXIT_UNKNOWN = ERROR_TYPE_UNKNOWN + 1;

        public static final int ERROR_VALUE_UNKNOWN = 1;
        /**
         * Despite the declaration order, FILE_DELETED is 2 and CANNOT_DECODE is 3, then
         * NO_RESOURCE 4 through LOADER 9.
         */
        public static final int ERROR_VALUE_CANNOT_DECODE = ERROR_VALUE_UNKNOWN + 2;
        public static final int ERROR_VALUE_FILE_DELETED = ERROR_VALUE_UNKNOWN + 1;
        public static final int ERROR_VALUE_NO_RESOURCE = ERROR_VALUE_CANNOT_DECODE + 1;
        public static final int ERROR_VALUE_NO_MUSIC = ERROR_VALUE_NO_RESOURCE + 1;
        public static final int ERROR_VALUE_NO_LOAD = ERROR_VALUE_NO_MUSIC + 1;
        public static final int ERROR_VALUE_NO_SPACE = ERROR_VALUE_NO_LOAD + 1;
        public static final int ERROR_VALUE_ASL = ERROR_VALUE_NO_SPACE + 1;
        public static final int ERROR_VALUE_LOADER = ERROR_VALUE_ASL + 1;

        /**
         * Notify codes run 0 preparing, 1 prepared, 2 status changed.
         */
        public static final int NOTIFY_PREPARING = 0;
        public static final int NOTIFY_PREPARED = NOTIFY_PREPARING + 1;//数据已经准备好了，开始播放
        public static final int NOTIFY_STATUS_CHANGED = NOTIFY_PREPARED + 1;
    }

}
