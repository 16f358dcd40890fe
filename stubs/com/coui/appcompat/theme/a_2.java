package com.coui.appcompat.theme;

import android.app.Activity;

/**
 * Stand-in for the UI library's theme helper (not served by any registry), under the names its
 * caller uses: i() is the shared helper, b(activity) lays the library's colour theme over an
 * activity. The host has no library colour theme, so the activity keeps the app theme.
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 i() {
        return INSTANCE;
    }

    public void b(Activity activity) {
    }
}
