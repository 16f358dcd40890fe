/*
 * Sets the requested screen orientation for every activity that extends it. If SmartLockSettings
 * reports support and the orientation is not fixed, onCreate maps the stored orientation mode to
 * an ActivityInfo constant. It also registers an observer that applies the mapping again whenever
 * the mode changes, and onDestroy unregisters that observer. Otherwise tablets get free user
 * rotation and other devices get portrait, with no observer.
 */
package com.coloros.smartlock.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;

import preference.ui.TabletLayoutUtils;

public abstract class BaseOrientationActivity extends AppCompatActivity {

    /**
     * Holds no state, and both onCreate and the observer callback use it, so they map modes the
     * same way.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Set only when onCreate takes the observing branch; onDestroy checks it to decide whether
     * anything must be unregistered.
     */
    private ActivityOrientationObserver orientationObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (SmartLockSettings.isSupported() && !SmartLockSettings.instance.isFixedOrientation()) {
            // Follow the configured orientation mode and track its changes
            setRequestedOrientation(companion.toScreenOrientation(SmartLockSettings.instance.getOrientationMode()));
            // Each activity instance registers its own observer, so one mode change updates every
            // live screen.
            ActivityOrientationObserver observer = new ActivityOrientationObserver(this);
            this.orientationObserver = observer;
            SmartLockSettings.instance.registerObserver(observer);
        } else {
            // Free rotation on tablets, portrait otherwise
            setRequestedOrientation(TabletLayoutUtils.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregistering stops settings callbacks from reaching this destroyed activity and keeps
        // the settings from holding the observer.
        if (this.orientationObserver != null) {
            SmartLockSettings settings = SmartLockSettings.instance;
            ActivityOrientationObserver observerToRemove = this.orientationObserver;
            if (observerToRemove == null) {
                Intrinsics.throwUninitializedPropertyAccessException("observer");
                observerToRemove = null;
            }
            settings.unregisterObserver(observerToRemove);
        }
    }

    public static final class Companion {

        private Companion() {}

        public Companion(DefaultConstructorMarker defaults) {
            this();
        }

        /**
         * Mode 1 gives SCREEN_ORIENTATION_FULL_USER; 0, 2 or any other value gives portrait.
         */
        public final int toScreenOrientation(int mode) {
            return (mode != 0 && mode == 1) ? ActivityInfo.SCREEN_ORIENTATION_FULL_USER : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
    }

    public static final class ActivityOrientationObserver implements SmartLockSettings.OrientationObserver {

        private final Activity activity;
        private final WeakReference activityRef;

        public ActivityOrientationObserver(Activity activity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            this.activity = activity;
            this.activityRef = new WeakReference(activity);
        }

        @Override
        public void onOrientationChanged(int mode) {
            // If the weak reference has been cleared, the mode change is ignored.
            Activity activityInstance = (Activity) this.activityRef.get();

            if (activityInstance != null) {
                activityInstance.setRequestedOrientation(BaseOrientationActivity.companion.toScreenOrientation(mode));
            }
        }
    }
}
