/*
 * Wraps WindowCompat so that pages set system bar icon colours and edge-to-edge layout through one
 * call each.
 */
package app.util;

import android.app.Activity;
import android.view.Window;

import androidx.core.view.WindowCompat;

/**
 * How a page's window sits under the system bars.
 */
public final class WindowStyleUtils {

    private WindowStyleUtils() {
    }

    /** Dark status and navigation bar icons, for the light theme. */
    public static void setLightSystemBars(Activity activity) {
        Window window = activity.getWindow();
        // Each line fetches a controller for the same window, so both flags land on that window.
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightNavigationBars(true);
    }

    /**
     * With fitSystemWindows false the content is laid out behind the system bars, and the pages
     * pad themselves by the insets.
     */
    public static void setSystemWindowLayout(Activity activity, boolean fitSystemWindows) {
        // True gives back the default, where the system insets the content itself.
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), fitSystemWindows);
    }
}
