/*
 * Reads the activity's multi-window state and navigation bar visibility at call time.
 */
package app.util;

import android.app.Activity;
import android.view.WindowInsets;

/**
 * Window state that the layouts adapt to.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** A floating (multi-window) task gets no tablet indent. */
    public static boolean isInMagicWindow(Activity activity) {
        return activity.isInMultiWindowMode();
    }

    public static boolean isNavigationBarHidden(Activity activity) {
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        // Null insets, such as before the view is attached, count as hidden. WindowInsets.Type and
        // isVisible need API 30.
        return insets == null || !insets.isVisible(WindowInsets.Type.navigationBars());
    }
}
