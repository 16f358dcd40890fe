/*
 * Runs once per process before any activity starts. Each singleton is given the application
 * context here, so pages that use them later find it already set.
 */
package com.coloros.smartlock;

import android.app.Application;

import com.coloros.smartlock.base.SmartLockSettings;
import com.coloros.smartlock.shield.SelfAliveManager;

import app.activity.ActivityTracker;
import app.res.SmartLockManager;
import config.ConfigBootstrap;

/**
 * The app's start: hands the context to the config, the orientation setting, the detector
 * manager and the self-alive alarm, and tracks the activities.
 */
public class SmartLockApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ConfigBootstrap.setContext(this);
        SmartLockSettings.instance.setContext(this);
        SmartLockManager.getInstance().init(this);
        SelfAliveManager.setContext(this);
        new ActivityTracker().register(this);
    }
}
