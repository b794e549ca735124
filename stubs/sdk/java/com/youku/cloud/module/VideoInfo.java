// Stand-in for the Youku cloud SDK's video info passed to PlayerListener.onVideoInfoGetted.
package com.youku.cloud.module;

public class VideoInfo {
    /** Length of the video in milliseconds. */
    public long duration;
}
