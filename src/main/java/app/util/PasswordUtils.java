/*
 * startPasswordCheck chooses the request by lock state. postPasswordCheck defers that check to the
 * main thread through a weak reference, so a queued check doesn't hold the activity and is dropped
 * if the activity has gone. isDeviceProvisioned reads the global setup-complete flag.
 */
package app.util;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.lang.ref.WeakReference;

/**
 * The device-credential gate of the settings pages. The result comes back to the activity's
 * onActivityResult: code 1 from the credential check, code 3 from setting a lock.
 */
public final class PasswordUtils {
    private static final int REQUEST_CHECK_PASSWORD = 1;
    private static final int REQUEST_SET_PASSWORD = 3;

    private PasswordUtils() {
    }

    public static boolean isDeviceProvisioned(ContentResolver resolver) {
        // A missing setting reads as 0, which counts as not provisioned.
        return Settings.Global.getInt(resolver, Settings.Global.DEVICE_PROVISIONED, 0) != 0;
    }

    /** With a secure lock screen, asks for the credential; without one, asks to set a lock. */
    public static void startPasswordCheck(Activity activity) {
        KeyguardManager keyguardManager =
                (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        // Checked first because createConfirmDeviceCredentialIntent gives null when the device has
        // no secure lock.
        if (keyguardManager != null && keyguardManager.isDeviceSecure()) {
            Intent intent = keyguardManager.createConfirmDeviceCredentialIntent(null, null);
            activity.startActivityForResult(intent, REQUEST_CHECK_PASSWORD);
        } else {
            activity.startActivityForResult(
                    new Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD), REQUEST_SET_PASSWORD);
        }
    }

    /** The same check on the main looper, if the activity is still there by then. */
    public static void postPasswordCheck(WeakReference<Activity> activityRef) {
        // A new main-looper Handler is made per call, and the lambda captures only the weak
        // reference.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = activityRef.get();
            // If the activity is gone, finishing or destroyed, nothing starts and no result ever
            // arrives.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                startPasswordCheck(activity);
            }
        });
    }
}
