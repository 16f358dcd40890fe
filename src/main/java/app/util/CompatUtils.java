/*
 * Reads and writes integers in Settings.Secure through the context's resolver. A key that is
 * missing or not an integer reads as defValue.
 */
package app.util;

import android.content.Context;
import android.provider.Settings;

/**
 * Integer values in the device's secure settings.
 */
public final class CompatUtils {

    private CompatUtils() {
    }

    public static int getIntSettingsSecure(Context context, String key, int defValue) {
        return Settings.Secure.getInt(context.getContentResolver(), key, defValue);
    }

    public static void putIntSettingsSecure(Context context, String key, int value) {
        Settings.Secure.putInt(context.getContentResolver(), key, value);
    }
}
