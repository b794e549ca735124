package com.melnodex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Seek bar for the volume level.
 */
public class VerticalSeekBar extends SeekBar {

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the progress; the thumb follows it.
     */
    public void setProgressAndThumb(int progress) {
        setProgress(progress);
    }
}
