package com.coloros.smartlock.main;

import android.content.Context;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.model.DeviceInfo;
import app.model.SmartLockDbHelper;
import app.model.SmartLockDbUtil;

import app.util.SmartLockStats;

import config.ConfigStore;
import config.FeatureUtils;

import com.coloros.smartlock.shield.SelfAliveManager;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import preference.ui.TabletLayoutUtils;

/**
 * Process-wide singleton created through Companion.getInstance. It toggles on-body detection (type
 * 1) and place detection (type 256) on app.res.SmartLockManager, and it keeps flags in
 * ConfigStore. The trust-place, trust-device and config keys each hold 0 while undecided, 1 for on
 * and -1 for off. updateCheckedState turns only the 0 values into 1 or -1.
 */
public final class SmartLockManager {

    public static final Companion companion = new Companion(null);
    /**
     * Volatile so that a thread reading outside the lock in getInstance sees a fully constructed
     * object.
     */
    private static volatile SmartLockManager instance = null;
    /**
     * Comes from the first getInstance call; context passed on later calls is ignored.
     */
    private final Context context;

    private SmartLockManager(Context context) {
        this.context = context;
    }

    public SmartLockManager(Context context, DefaultConstructorMarker defaults) {
        this(context);
    }

    public static final SmartLockManager getCachedInstance() {
        return instance;
    }

    public static final void setCachedInstance(SmartLockManager manager) {
        instance = manager;
    }

    /**
     * Steps run in this order: save the flag, start type-1 detection, refresh the enabled state,
     * notify callbacks with "open", then report statistics. turnOff does the same steps with
     * "close".
     */
    public final void turnOn() {
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
        app.res.SmartLockManager sm = app.res.SmartLockManager.getInstance();
        sm.startDetect(1);
        sm.updateEnabledState();
        sm.notifyCallbacks(1, "open");
        SmartLockStats.reportOnBodySwitch(this.context);
        SmartLockStats.reportActiveMode(this.context);
    }

    public final void turnOff() {
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", false);
        app.res.SmartLockManager sm = app.res.SmartLockManager.getInstance();
        sm.closeDetect(1);
        sm.updateEnabledState();
        sm.notifyCallbacks(1, "close");
        SmartLockStats.reportOnBodySwitch(this.context);
        SmartLockStats.reportActiveMode(this.context);
    }

    public final boolean isOnBodyEnabled() {
        return ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable");
    }

    public final boolean isPlaceEnabled() {
        // True only if the stored string is exactly "true" (the default when the key is missing)
        // and the device is not a tablet; "false" or "TRUE" both give false.
        return Intrinsics.areEqual(ConfigStore.getInstance().getString("place_enable", "true"), "true") && !TabletLayoutUtils.isTablet();
    }

    public final boolean isDeviceChecked() {
        // Any value other than -1 counts as checked, including the undecided 0.
        return ConfigStore.getInstance().getInt("trust_device_checked") != -1;
    }

    /**
     * On pod platforms, devices whose name starts with "Paired-" (case-sensitive) are dropped
     * first. Only type "bluetooth" is then counted. Example: Paired-Buds and Car, both bluetooth,
     * plus one wifi device give 1 on a pod platform and 2 otherwise.
     */
    public final int countBluetoothTrustDevices() {
        List devices = SmartLockDbUtil.getTrustedBluetoothDevices(this.context);
        Intrinsics.checkNotNullExpressionValue(devices, "getTrustDeviceInfoList(...)");

        if (FeatureUtils.isPodPlatformSupported(this.context)) {
            List filtered = new ArrayList();
            for (Object obj : devices) {
                String name = ((DeviceInfo) obj).getDeviceName();
                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                if (!StringsKt.startsWith(name, "Paired-", false)) {
                    filtered.add(obj);
                }
            }
            devices = filtered;
        }

        int count = 0;
        for (Object obj : devices) {
            if (Intrinsics.areEqual(((DeviceInfo) obj).getDeviceType(), "bluetooth")) {
                count++;
            }
        }
        return count;
    }

    public final boolean isPlaceChecked() {
        return ConfigStore.getInstance().getInt("trust_place_checked") != -1;
    }

    public final int getPlaceCount() {
        return app.res.SmartLockManager.getInstance().getCountByType(256);
    }

    public final boolean isConfigEnabled() {
        return ConfigStore.getInstance().getInt("smart_lock_config_enable") != -1;
    }

    public final void setConfigEnabled(boolean enabled) {
        // Stores only 1 or -1, never 0, so a later updateCheckedState leaves this choice alone.
        ConfigStore.getInstance().putInt("smart_lock_config_enable", enabled ? 1 : -1);
    }

    public final void setSelfAliveEnabled(boolean enabled) {
        SelfAliveManager.loopSelfAliveEnable(1, enabled);
    }

    public final void addPlace() {
        app.res.SmartLockManager sm = app.res.SmartLockManager.getInstance();
        sm.startDetect(256);

        SmartLockDbHelper dbHelper = SmartLockDbHelper.getInstance(this.context);
        // Creates the place table only if it is missing. removePlace clears its rows but keeps the
        // table.
        if (!dbHelper.isTableExist(this.context, "place")) {
            dbHelper.ensureTable(this.context, "place");
        }
    }

    public final void removePlace() {
        app.res.SmartLockManager sm = app.res.SmartLockManager.getInstance();
        sm.closeDetect(256);

        SmartLockDbHelper dbHelper = SmartLockDbHelper.getInstance(this.context);
        if (dbHelper.isTableExist(this.context, "place")) {
            dbHelper.clearTable(this.context, "place");
        }
    }

    /**
     * Each key changes only while it is still 0. Example: all keys 0, placeCount 0, deviceCount 2,
     * forceEnable false gives place -1, device 1 and config 1. Keys that already hold 1 or -1 stay
     * as they are.
     */
    public final void updateCheckedState(int placeCount, int deviceCount, boolean forceEnable) {
        if (ConfigStore.getInstance().getInt("trust_place_checked") == 0) {
            ConfigStore.getInstance().putInt("trust_place_checked", placeCount > 0 ? 1 : -1);
        }

        if (ConfigStore.getInstance().getInt("trust_device_checked") == 0) {
            ConfigStore.getInstance().putInt("trust_device_checked", deviceCount > 0 ? 1 : -1);
        }

        if (ConfigStore.getInstance().getInt("smart_lock_config_enable") == 0) {
            boolean enable = placeCount > 0 || deviceCount > 0 || forceEnable;
            ConfigStore.getInstance().putInt("smart_lock_config_enable", enable ? 1 : -1);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaults) {
            this();
        }

        /**
         * Double-checked locking: the first read skips the lock, and the second read, done while
         * synchronized on the Companion, makes sure only one thread constructs the instance.
         */
        public final SmartLockManager getInstance(Context context) {
            Intrinsics.checkNotNullParameter(context, "context");

            SmartLockManager instance = SmartLockManager.getCachedInstance();
            if (instance == null) {
                synchronized (this) {
                    instance = SmartLockManager.getCachedInstance();
                    if (instance == null) {
                        instance = new SmartLockManager(context, null);
                        SmartLockManager.setCachedInstance(instance);
                    }
                }
            }
            return instance;
        }
    }
}
