/*
 * Runs the smart-lock detectors as a singleton that is built when getInstance is first called.
 * init stores the context, loads built-in config, and then builds and starts the on-body, nearby
 * and trusted-device detectors, closing them again when smart lock ends up disabled. The detector
 * list also serves as the lock for every detector operation and for activeMode, while each
 * callback list guards itself. updateEnabledState derives the enabled state from config and stored
 * trust data and mirrors it into the secure setting smart_lock_enable. notifyCallbacks pushes
 * state changes to both listener lists.
 */
package app.res;

import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;

import aidl.SmartLockCallback;
import config.ConfigBootstrap;
import config.ConfigStore;
import app.model.SmartLockDbHelper;
import app.model.SmartLockDbUtil;
import detect.SmartLockDetector;
import nearby.NearbyDetector;
import smartlock.onbody.BodyDetectLock;
import aidl.OplusSmartLockCallback;
import smartlock.trust.TrustDeviceDetector;
import smartlock.trust.TrustDeviceListener;
import app.util.CompatUtils;
import app.util.SmartLockLog;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class SmartLockManager {

    private static final String TAG = "SmartLockManager";

    /**
     * Remote listeners told of state changes, kept free of duplicates; the list is its own lock.
     */
    private List<SmartLockCallback> callbacks;
    /**
     * Type of the detector last found in active mode by isSmartLockActiveMode, or 0 until one is
     * found; read and written under the detects lock.
     */
    private int activeMode;
    private Context context;
    /**
     * Registered detectors, with no two equal ones; also the monitor for every detector operation
     * and for activeMode.
     */
    private List<SmartLockDetector> detects;
    /**
     * Set by the first init call, so later calls return at once.
     */
    private boolean initialized;
    /**
     * Second listener list, kept under the same rules as callbacks and guarded by its own lock.
     */
    private List<OplusSmartLockCallback> oplusCallbacks;
    /**
     * Set from the secure setting in setupDetects, and from updateEnabledState when that method
     * rewrites the setting.
     */
    private boolean smartLockEnabled;

    /**
     * The nested holder creates the singleton when getInstance first touches it, and JVM class
     * initialization makes that creation happen once.
     */
    private abstract static class InstanceHolder {

        private static final SmartLockManager instance = new SmartLockManager();

        static SmartLockManager get() {
            return instance;
        }
    }

    private SmartLockManager() {
        initialized = false;
        smartLockEnabled = false;
        callbacks = new ArrayList<>();
        oplusCallbacks = new ArrayList<>();
        detects = new ArrayList<>();
        activeMode = 0;
    }

    public static SmartLockManager getInstance() {
        return InstanceHolder.get();
    }

    /**
     * Called from init only. The isEmpty check means the three detectors are built once, so a
     * repeated call adds no more. Once they are built and started, the secure setting is read.
     * Detectors are closed afterwards only if updateEnabledState did not switch smart lock on.
     */
    private void setupDetects() {
        // Any value other than exactly "true" turns trusted places off and clears the place table;
        // init loads "true".
        boolean trustPlaceOn = ConfigStore.getInstance().getString("place_enable", "true").equals("true");
        synchronized (this.detects) {
            if (this.detects.isEmpty()) {
                addDetect(new BodyDetectLock(this.context));
                addDetect(new NearbyDetector(this.context));
                // Keep the stored "place" entry in line with the place_enable config
                if (trustPlaceOn) {
                    if (!SmartLockDbHelper.getInstance(this.context).isTableExist(this.context, "place")) {
                        SmartLockDbHelper.getInstance(this.context).ensureTable(this.context, "place");
                    }
                } else {
                    SmartLockDbHelper.getInstance(this.context).clearTable(this.context, "place");
                }
                addDetect(new TrustDeviceDetector(this.context));
            }
        }
        startAll();
        boolean enabled = true;
        String settingKey = "smart_lock_enable";
        // A missing setting reads as 0, so smart lock counts as disabled until updateEnabledState
        // finds something active.
        if (Settings.Secure.getInt(this.context.getContentResolver(), settingKey, 0) == 0) {
            enabled = false;
        }
        this.smartLockEnabled = enabled;
        updateEnabledState();
        if (!this.smartLockEnabled) {
            closeAll();
        }
    }

    /**
     * Null is ignored and an equal detector already present is not added twice. A detector added
     * here is not started.
     */
    public void addDetect(SmartLockDetector detect) {
        if (detect == null) {
            return;
        }
        synchronized (this.detects) {
            if (!this.detects.contains(detect)) {
                this.detects.add(detect);
            }
        }
    }

    /**
     * Stops every detector, writes 0 to the setting, wipes config and all tables, and puts every
     * detector in mode 65536, the mode updateEnabledState checks before restarting the
     * trusted-device detector.
     */
    public void reset() {
        closeAll();
        CompatUtils.putIntSettingsSecure(this.context, "smart_lock_enable", 0);
        ConfigStore.getInstance().clear();
        SmartLockDbUtil.clearAllTables(this.context);
        setModeAll(65536);
    }

    /**
     * Closes every detector of the matching type, not just the first.
     */
    public void closeDetect(int type) {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                if (detect.getType() == type) {
                    detect.close();
                }
            }
        }
    }

    public void closeAll() {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                detect.close();
            }
        }
    }

    /**
     * Prints one line per detector for any mode except -1; mode -1 prints nothing.
     */
    public void dump(PrintWriter pw, int mode) {
        synchronized (this.detects) {
            if (mode != -1) {
                for (SmartLockDetector detect : this.detects) {
                    pw.println("\n  detect-" + detect.toString());
                }
                return;
            }
        }
    }

    /**
     * Returns the type stored by the last successful isSmartLockActiveMode call, or 0 if none has
     * succeeded.
     */
    public int getActiveMode() {
        synchronized (this.detects) {
            return this.activeMode;
        }
    }

    /**
     * Returns the first detector of the type, or null when none matches; callers cast the result
     * for type 16 to TrustDeviceDetector.
     */
    public SmartLockDetector getDetect(int type) {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                if (detect.getType() == type) {
                    return detect;
                }
            }
            return null;
        }
    }

    /**
     * Sums getCount over every detector of the type, for example two matches with counts 2 and 3
     * give 5; no match gives 0.
     */
    public int getCountByType(int type) {
        int count = 0;
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                if (detect.getType() == type) {
                    count += detect.getCount();
                }
            }
        }
        return count;
    }

    /**
     * Only the first call has an effect. It must come before methods that use context, such as
     * updateEnabledState or reset, or those would use a null context.
     */
    public void init(Context context) {
        SmartLockLog.debug(TAG, "init start--:" + this.initialized);
        if (!this.initialized) {
            this.initialized = true;
            this.context = context;
            ConfigBootstrap.init();
            // Built-in defaults, including place_enable set to "true", which setupDetects reads
            // next.
            ConfigStore.getInstance().loadConfig("{\n\"version\":\"20220323\",\n\"place_enable\":\"true\",\n\"map_type\":\"amap_map\"\n}");
            setupDetects();
            return;
        }
    }

    /**
     * A smart_lock_config_enable of -1 turns the check off. Otherwise the first detector reporting
     * active mode wins and its type goes into activeMode, so list order decides which type is
     * reported when several are active. activeMode keeps its old value when none is active.
     */
    public boolean isSmartLockActiveMode() {
        synchronized (this.detects) {
            int configEnable = ConfigStore.getInstance().getInt("smart_lock_config_enable");
            if (configEnable == -1) {
                SmartLockLog.info(TAG, "isSmartLockActiveMode, smartlock has set off");
                return false;
            }
            SmartLockLog.info(TAG, "isSmartLockActiveMode, mDetects = " + this.detects);
            for (SmartLockDetector detect : this.detects) {
                if (detect.isActiveMode()) {
                    this.activeMode = detect.getType();
                    SmartLockLog.info(TAG, "isSmartLockActiveMode, isActiveMode. mode = " + this.activeMode);
                    return true;
                }
            }
        }
        SmartLockLog.debug(TAG, "isSmartLockActiveMode, is not ActiveMode.");
        return false;
    }

    /**
     * Sends state and mode to each non-null listener, the plain list first and then the second
     * list. A RemoteException from one listener is logged and the rest are still called; each list
     * is locked only while it is walked.
     */
    public void notifyCallbacks(int state, String mode) {
        synchronized (this.callbacks) {
            for (SmartLockCallback callback : this.callbacks) {
                if (callback != null) {
                    try {
                        callback.onStateChanged(state, mode);
                    } catch (RemoteException e) {
                        SmartLockLog.error(TAG, " process RemoteException = " + e.getMessage());
                    }
                }
            }
        }
        synchronized (this.oplusCallbacks) {
            for (OplusSmartLockCallback callback : this.oplusCallbacks) {
                if (callback != null) {
                    try {
                        callback.onStateChanged(state, mode);
                    } catch (RemoteException e) {
                        SmartLockLog.error(TAG, " oplus process RemoteException = " + e.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Null and already registered listeners are skipped.
     */
    public void registerCallback(SmartLockCallback callback) {
        SmartLockLog.debug(TAG, " register callback. callback = " + callback);
        if (callback != null) {
            synchronized (this.callbacks) {
                if (!this.callbacks.contains(callback)) {
                    this.callbacks.add(callback);
                }
            }
        }
    }

    /**
     * Takes effect only once setupDetects has created the type-16 detector; before that the
     * listener is dropped.
     */
    public void addTrustDeviceListener(TrustDeviceListener listener) {
        TrustDeviceDetector trustDeviceDetector = (TrustDeviceDetector) getDetect(16);
        if (trustDeviceDetector != null) {
            trustDeviceDetector.addListener(listener);
        }
    }

    /**
     * Same rules as registerCallback, applied to the second list.
     */
    public void registerOplusCallback(OplusSmartLockCallback callback) {
        SmartLockLog.debug(TAG, " registerOplus callback. callback = " + callback);
        if (callback != null) {
            synchronized (this.oplusCallbacks) {
                if (!this.oplusCallbacks.contains(callback)) {
                    this.oplusCallbacks.add(callback);
                }
            }
        }
    }

    /**
     * Starts every detector of the matching type.
     */
    public void startDetect(int type) {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                if (detect.getType() == type) {
                    detect.start();
                }
            }
        }
    }

    public void startAll() {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                detect.start();
            }
        }
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    public void unregisterCallback(SmartLockCallback callback) {
        SmartLockLog.debug(TAG, " unregister callback. callback = " + callback);
        if (callback != null) {
            synchronized (this.callbacks) {
                this.callbacks.remove(callback);
            }
        }
    }

    /**
     * Does nothing when no type-16 detector exists.
     */
    public void removeTrustDeviceListener(TrustDeviceListener listener) {
        TrustDeviceDetector trustDeviceDetector = (TrustDeviceDetector) getDetect(16);
        if (trustDeviceDetector != null) {
            trustDeviceDetector.removeListener(listener);
        }
    }

    public void unregisterOplusCallback(OplusSmartLockCallback callback) {
        SmartLockLog.debug(TAG, " unregisterOplus callback. callback = " + callback);
        if (callback != null) {
            synchronized (this.oplusCallbacks) {
                this.oplusCallbacks.remove(callback);
            }
        }
    }

    /**
     * Applies the mode to every detector, regardless of type.
     */
    public void setModeAll(int mode) {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                detect.setMode(mode);
            }
        }
    }

    public void setModeByType(int type, int mode) {
        synchronized (this.detects) {
            for (SmartLockDetector detect : this.detects) {
                if (detect.getType() == type) {
                    detect.setMode(mode);
                }
            }
        }
    }

    /**
     * Enabled when the on-body flag is on, or when a checked trust type has at least one stored
     * entry. For example, trust_device_checked 1 with two trusted devices makes isDeviceActive and
     * isEnabled true even with on-body off and no places, while -1 ignores the devices. The
     * setting and smartLockEnabled are written only when the result differs from the stored
     * setting.
     */
    public void updateEnabledState() {
        boolean isOnBodyActive = ConfigStore.getInstance().getBoolean("smart_lock_onbody_enable");
        boolean isPlaceChecked = ConfigStore.getInstance().getInt("trust_place_checked") != -1;
        boolean isDeviceChecked = ConfigStore.getInstance().getInt("trust_device_checked") != -1;
        int deviceInfoSize = SmartLockDbUtil.getTrustedBluetoothDevices(this.context).size();
        int placeInfoSize = SmartLockDbUtil.getPlaceInfoList(this.context).size();
        boolean isDeviceActive = isDeviceChecked && deviceInfoSize > 0;
        boolean isPlaceActive = isPlaceChecked && placeInfoSize > 0;
        boolean isEnabled = isOnBodyActive || isDeviceActive || isPlaceActive;
        SmartLockLog.debug(TAG, ", updateSmartLockEnabledState, isOnBodyActive = " + isOnBodyActive + ", isDeviceActive = " + isDeviceActive + ", isPlaceActive = " + isPlaceActive + ", isEnabled = " + isEnabled);
        boolean storedEnabled = Settings.Secure.getInt(this.context.getContentResolver(), "smart_lock_enable", 0) == 1;
        if (isEnabled != storedEnabled) {
            this.smartLockEnabled = isEnabled;
            SmartLockLog.debug(TAG, "put int Settings, isEnabled = " + isEnabled);
            CompatUtils.putIntSettingsSecure(this.context, "smart_lock_enable", isEnabled ? 1 : 0);
        }
        // Restarts the trusted-device detector when trusted devices exist and it sits in mode
        // 65536, the mode reset leaves every detector in.
        TrustDeviceDetector trustDeviceDetector = (TrustDeviceDetector) getDetect(16);
        if (trustDeviceDetector != null && deviceInfoSize > 0 && trustDeviceDetector.getMode() == 65536) {
            trustDeviceDetector.start();
        }
    }
}
