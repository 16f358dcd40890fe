/*
 * Holds the search URI and a helper that notifies it. The class is not a ContentProvider and can't
 * be instantiated.
 */
package com.coloros.smartlock;

import android.content.Context;
import android.net.Uri;

/**
 * Tells the settings search that the app's entries changed: a change notification on the URI
 * under which the search reads them again.
 */
public final class SmartLockSearchIndexablesProvider {

    public static final Uri INDEX_URI = Uri.parse("content://com.coloros.smartlock.search");

    private SmartLockSearchIndexablesProvider() {
    }

    public static void notifyIndexChanged(Context context) {
        if (context != null) {
            // The null observer argument means no observer is excluded from the notification.
            context.getContentResolver().notifyChange(INDEX_URI, null);
        }
    }
}
