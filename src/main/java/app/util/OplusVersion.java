/*
 * Compares the running API level with Android 10, read from Build on each call.
 */
package app.util;

import android.os.Build;

/**
 * The system version checks that the pages' layouts depend on.
 */
public final class OplusVersion {

    private OplusVersion() {
    }

    /** True on Android 10 (API 29) and later, where the map toolbar gets its taller minimum. */
    public static boolean isOs29() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }
}
