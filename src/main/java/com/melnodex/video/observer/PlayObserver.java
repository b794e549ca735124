package com.melnodex.video.observer;

/**
 * Observer attached under EventType.OBSERVER_PLAY; told on the main thread when playback is
 * ready.
 */
public abstract class PlayObserver {

    public abstract void onReady(boolean success);
}
