package com.oplus.coreapp.appfeature;

import android.content.ContentResolver;

/**
 * Stand-in for the device's app-feature provider (not served by any registry):
 * isFeatureEnabled(resolver, name) tells whether a feature is on. No such provider runs on this
 * host, so every feature reads as off.
 */
public final class AppFeatureProviderUtils {

    private AppFeatureProviderUtils() {
    }

    public static boolean isFeatureEnabled(ContentResolver resolver, String feature) {
        return false;
    }
}
