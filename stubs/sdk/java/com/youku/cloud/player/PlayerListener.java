// Stand-in for the Youku cloud SDK's player event listener: every event is a no-op until
// overridden.
package com.youku.cloud.player;

import com.youku.cloud.module.CustomInfo;
import com.youku.cloud.module.PlayerErrorInfo;
import com.youku.cloud.module.VideoInfo;

public class PlayerListener {
    public void onAdBegin(int adType) {
    }

    public void onAdCountUpdate(int countDown) {
    }

    public void onAdEnd(int adType) {
    }

    public void OnCurrentPositionChanged(int current) {
    }

    public void onBufferingUpdate(int percent) {
    }

    public void onComplete() {
    }

    public void onError(int currentPosition, PlayerErrorInfo error) {
    }

    public void onLoaded() {
    }

    public void onLoading() {
    }

    public void onPrepared() {
    }

    public void onRealVideoStart() {
    }

    public void onSeekComplete() {
    }

    public void onStartRenderVideo() {
    }

    public void onTimeout() {
    }

    public void onVideoDefinitionChanged() {
    }

    public void onVideoInfoGetted(boolean success, VideoInfo videoInfo) {
    }

    public void onVideoNeedPassword(int code) {
    }

    public void onVideoSizeChanged(int width, int height) {
    }

    public void onCustomInfoGetted(CustomInfo customInfo) {
    }
}
