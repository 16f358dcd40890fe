/*
 * Broadcast receiver that, on the SMARTLOCK_SELFALIVE action, re-enables the self-alive loop when
 * the secure setting smart_lock_config_enable reads 1 (default 0) and logs any failure.
 */
package com.coloros.smartlock.shield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.util.CompatUtils;
import app.util.SmartLockLog;

public final class SelfAliveReceiver extends BroadcastReceiver {
    private final String logTag = "SelfAliveReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Putting the constant first lets a null action fail the match; all other actions are
        // ignored.
        if ("oplus.intent.action.SMARTLOCK_SELFALIVE".equals(intent.getAction())) {
            try {
                if (CompatUtils.getIntSettingsSecure(context, "smart_lock_config_enable", 0) == 1) {
                    SelfAliveManager.loopSelfAliveEnable(1, true);
                }
            } catch (Exception e) {
                SmartLockLog.error(logTag, "e.message = " + e.getMessage());
            }
        }
    }
}
