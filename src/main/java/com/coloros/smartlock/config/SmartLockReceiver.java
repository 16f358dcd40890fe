/*
 * Handles smart lock broadcasts. It logs each action and defers the work through DelayedTasks. If
 * the action is one of two password-quality-unspecified actions and the keyguard reports no secure
 * lock, it resets the smart lock state.
 */
package com.coloros.smartlock.config;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.res.SmartLockManager;
import app.util.DelayedTasks;
import app.util.SmartLockLog;

public class SmartLockReceiver extends BroadcastReceiver {

    private static void handlePasswordUnspecified(String action, Context context) {
        if ("oppo.intent.action.PASSWORD_QUALITY_UNSPECIFIED".equals(action)
                || "oplus.intent.action.settings.PASSWORD_QUALITY_UNSPECIFIED".equals(action)) {
            KeyguardManager keyguardManager =
                    (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

            // Reset happens only when no secure lock remains; if one is still set, the existing
            // configuration is kept.
            if (!keyguardManager.isDeviceSecure()) {
                SmartLockManager.getInstance().reset();
            }
        }
    }

    /**
     * Static so it can be called outside onReceive; the action is read now and captured by the
     * deferred task.
     */
    public static void handleAction(Context context, Intent intent) {
        String action = intent.getAction();
        SmartLockLog.debug("SmartLockReceiver", "action = " + action);

        DelayedTasks.post(
                () -> handlePasswordUnspecified(action, context)
        );

    }

    @Override
    public void onReceive(Context context, Intent intent) {
        handleAction(context, intent);
    }
}
