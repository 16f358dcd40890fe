/*
 * Each report reads its value at call time, from ConfigStore or SmartLockManager, and passes it to
 * report. That writes "event: state" at info level under the SmartLockStats tag.
 */
package app.util;

import android.content.Context;

import app.res.SmartLockManager;
import config.ConfigStore;

/**
 * Usage reports. There is no statistics service: each report logs its event and the state it
 * reports.
 */
public final class SmartLockStats {

    private static final String TAG = "SmartLockStats";

    private SmartLockStats() {
    }

    private static void report(String event, Object state) {
        // SmartLockLog.info never filters at its INFO logLevel, so every report is written.
        SmartLockLog.info(TAG, event + ": " + state);
    }

    public static void reportEvent(Context context, String event) {
        // The state is empty, so reportEvent(c, "x") logs "x: ".
        report(event, "");
    }

    public static void reportConfigSwitch(Context context) {
        // The config, device and place switches are read as ints and on-body as a boolean, so the
        // logged value is a number or true/false.
        report("config_switch", ConfigStore.getInstance().getInt("smart_lock_config_enable"));
    }

    public static void reportOnBodySwitch(Context context) {
        report("onbody_switch", ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable"));
    }

    public static void reportDeviceSwitch(Context context) {
        report("device_switch", ConfigStore.getInstance().getInt("trust_device_checked"));
    }

    public static void reportPlaceSwitch(Context context) {
        report("place_switch", ConfigStore.getInstance().getInt("trust_place_checked"));
    }

    /** The number of on-body, trusted-device and trusted-place entries. */
    public static void reportActiveMode(Context context) {
        SmartLockManager manager = SmartLockManager.getInstance();
        // Example output: "active_mode: onbody=1,device=2,place=0".
        report("active_mode", "onbody=" + manager.getCountByType(1) + ",device="
                + manager.getCountByType(16) + ",place=" + manager.getCountByType(256));
    }
}
