/*
 * One ContentObserver on the auto-rotate setting is registered when the first listener arrives and
 * removed when the last one leaves. Each change is read once and passed to every listener on the
 * main thread. saveOrientation and isOrientationChanged form a separate static snapshot of the
 * system orientation. setContext must run before getOrientationMode or registerObserver, which
 * both use the stored context.
 */
package com.coloros.smartlock.base;

import android.content.Context;
import android.content.res.Resources;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import preference.ui.TabletLayoutUtils;

/**
 * The orientation the pages follow: the system's auto-rotate setting (1 rotates, 0 keeps
 * portrait), observed with a ContentObserver while an activity listens. Phones keep a fixed
 * orientation; the setting can be read once the Application has handed over its context.
 */
public final class SmartLockSettings {

    public interface OrientationObserver {
        void onOrientationChanged(int mode);
    }

    public static final SmartLockSettings instance = new SmartLockSettings();
    /**
     * Starts at 0, Configuration.ORIENTATION_UNDEFINED, so isOrientationChanged reports true until
     * saveOrientation runs.
     */
    private static int savedOrientation;

    /**
     * Copy-on-write, so a listener can unregister inside onOrientationChanged without breaking the
     * loop.
     */
    private final List<OrientationObserver> observers = new CopyOnWriteArrayList<>();
    private Context context;
    private ContentObserver settingObserver;

    private SmartLockSettings() {
    }

    public void setContext(Context context) {
        // Only the application context is kept, so an activity passed in is not held.
        this.context = context.getApplicationContext();
    }

    public static boolean isSupported() {
        return instance.context != null;
    }

    public boolean isFixedOrientation() {
        return !TabletLayoutUtils.isTablet();
    }

    public int getOrientationMode() {
        // A missing setting reads as 0, which keeps portrait.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
    }

    public void registerObserver(OrientationObserver observer) {
        observers.add(observer);
        if (settingObserver == null) {
            settingObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    int mode = getOrientationMode();
                    for (OrientationObserver each : observers) {
                        each.onOrientationChanged(mode);
                    }
                }
            };
            // With notifyForDescendants false, only this exact setting's URI triggers onChange.
            context.getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, settingObserver);
        }
    }

    public void unregisterObserver(OrientationObserver observer) {
        observers.remove(observer);
        // Removing an observer that was never added leaves the others and the system observer in
        // place.
        if (observers.isEmpty() && settingObserver != null) {
            context.getContentResolver().unregisterContentObserver(settingObserver);
            settingObserver = null;
        }
    }

    /** Whether the screen now stands otherwise than at the last saveOrientation. */
    public static boolean isOrientationChanged() {
        // Resources.getSystem() gives the system configuration rather than any activity's own.
        return Resources.getSystem().getConfiguration().orientation != savedOrientation;
    }

    public static void saveOrientation(int orientation) {
        savedOrientation = orientation;
    }
}
