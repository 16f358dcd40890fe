package com.coui.appcompat.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the UI library's percent-width layout (not served by any registry): a FrameLayout
 * that records whether the tablet indent is on.
 */
public class COUIPercentWidthFrameLayout extends FrameLayout {

    private boolean percentIndentEnabled;

    public COUIPercentWidthFrameLayout(Context context) {
        super(context);
    }

    public COUIPercentWidthFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercentIndentEnabled(boolean enabled) {
        this.percentIndentEnabled = enabled;
    }

}
