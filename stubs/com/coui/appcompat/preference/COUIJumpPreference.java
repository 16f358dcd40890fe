package com.coui.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

/**
 * Stand-in for the UI library's row that opens another page (not served by any registry):
 * androidx's Preference with title, summary and click listener.
 */
public class COUIJumpPreference extends Preference {

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
