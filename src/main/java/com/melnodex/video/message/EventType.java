package com.melnodex.video.message;

/** Observer groups of the event hub. */
public enum EventType {
    /**
     * Observers implementing MvUrlCallback.
     */
    OBSERVER_MVCACHE,
    /**
     * PlayObserver instances.
     */
    OBSERVER_PLAY
}
