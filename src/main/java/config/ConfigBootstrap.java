/*
 * Holds the context that ConfigStore reads when it first builds its singleton, so setContext must
 * run before init or any ConfigStore call. The application context is kept when there is one;
 * otherwise the given context is kept.
 */
package config;

import android.content.Context;

import app.util.SmartLockLog;

/**
 * Opens the configuration on the application context that the Application hands over.
 */
public final class ConfigBootstrap {

    private static Context appContext;

    private ConfigBootstrap() {
    }

    public static void setContext(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    static Context getContext() {
        return appContext;
    }

    public static void init() {
        ConfigStore.getInstance();
    }

    public static boolean isLogEnabled() {
        return SmartLockLog.debugEnabled;
    }
}
