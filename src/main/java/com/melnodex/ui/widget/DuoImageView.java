package com.melnodex.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView whose image is a pressed/normal pair of drawables chosen by name.
 */
public class DuoImageView extends ImageView {

    public DuoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows drawable "name_pressed" while pressed and "name_normal" otherwise.
     */
    public void setStatusImage(String name) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, findDrawable(name + "_pressed"));
        drawable.addState(new int[]{}, findDrawable(name + "_normal"));
        setImageDrawable(drawable);
    }

    private Drawable findDrawable(String name) {
        return getResources().getDrawable(getResources().getIdentifier(name, "drawable",
                getContext().getPackageName()));
    }
}
