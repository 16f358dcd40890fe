package com.coui.appcompat.theme;

import android.app.Activity;

/**
 * Stand-in for the UI library's theme helper (not served by any registry): getInstance() is the
 * shared helper, applyTheme(activity) lays the library's colour theme over an activity. The host
 * has no library colour theme, so the activity keeps the app theme.
 */
public final class ThemeHelper {

    private static final ThemeHelper INSTANCE = new ThemeHelper();

    private ThemeHelper() {
    }

    public static ThemeHelper getInstance() {
        return INSTANCE;
    }

    public void applyTheme(Activity activity) {
    }
}
