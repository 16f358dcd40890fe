/*
 * Static helpers shared by the on-body and places page tests. startApp must run first: it resets
 * the singletons, initialises the manager, and returns a list that records every lock-screen
 * callback. gateIntent then puts the device into a state where the page demands the credential,
 * answerCredentialCheck feeds back the result of that check, and the dialog helpers press buttons
 * and let the resulting work run.
 */
package com.coloros.smartlock.mode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import androidx.appcompat.app.AlertDialog;
import aidl.SmartLockCallback;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The on-body and places pages' tests: a started app, the credential gate and the dialogs. */
public final class PageTestSupport {

    private PageTestSupport() {
    }

    /** Starts the app's detector manager afresh; returns the lock-screen callbacks it sends. */
    public static List<String> startApp(Application context) throws Exception {
        TestSingletons.reset(context);
        SmartLockManager.getInstance().init(context);
        // A copy-on-write list lets the callback append from whatever thread it runs on while the
        // test reads the list.
        List<String> events = new CopyOnWriteArrayList<>();
        SmartLockManager.getInstance().registerCallback(new SmartLockCallback.Stub() {
            @Override
            public void onStateChanged(int state, String mode) {
                // Each event is stored as "state mode"; for example, state 1 with mode "open"
                // becomes "1 open", which is the form the tests compare against.
                events.add(state + " " + mode);
            }
        });
        return events;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent from settings or the assistant on a provisioned device with a secure lock. */
    public static Intent gateIntent(Application context, Class<?> page, String extra, String value) {
        // The page only demands the credential when the device is provisioned and has a secure
        // lock. Without the secure lock it asks the user to set one instead, as the
        // trusted-devices test shows.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        return new Intent(context, page).putExtra(extra, value);
    }

    public static void answerCredentialCheck(Activity activity, int resultCode) {
        ShadowActivity.IntentForResult check = shadowOf(activity).getNextStartedActivityForResult();
        // The page's credential check is expected to use request code 1; any other activity
        // started for a result fails here.
        assertEquals(1, check.requestCode);
        // receiveResult routes the answer to the page's result handling, and the idle afterwards
        // runs whatever that handling posts.
        shadowOf(activity).receiveResult(check.intent, resultCode, null);
        idle();
    }

    public static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    public static void click(AlertDialog dialog, int which) {
        // Asserting that the dialog is showing makes a click on a dismissed or never-shown dialog
        // fail loudly instead of silently doing nothing.
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle();
    }
}
