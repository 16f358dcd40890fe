/*
 * Creates one SharedPreferences store, named smart_lock_config, on first use, from the context
 * that ConfigBootstrap holds. The typed getters supply a default. Every write goes through an
 * editor finished with apply, which updates memory at once and writes to disk in the background.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import app.util.SmartLockLog;

/**
 * The app's persistent key-value configuration, kept in SharedPreferences on the application
 * context that {@link ConfigBootstrap} holds.
 */
public final class ConfigStore {

    private static final String TAG = "ConfigStore";
    private static final String PREFS_NAME = "smart_lock_config";
    private static ConfigStore instance;

    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that two threads never build two stores. The context is read only at first
     * creation, so a later ConfigBootstrap.setContext does not change the store.
     */
    public static synchronized ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore(ConfigBootstrap.getContext());
        }
        return instance;
    }

    /** 0 when the key is unset. */
    public int getInt(String key) {
        return prefs.getInt(key, 0);
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void clear() {
        prefs.edit().clear().apply();
    }

    /** Stores each entry of the JSON object as a string (version, place_enable, map_type). */
    public void loadConfig(String json) {
        // Parsing happens before the editor exists, so malformed JSON logs an error and writes
        // nothing. Keys absent from the JSON are kept. Every value, numbers included, is stored as
        // a string, so read these keys with getString.
        try {
            JSONObject object = new JSONObject(json);
            SharedPreferences.Editor editor = prefs.edit();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, object.getString(key));
            }
            editor.apply();
        } catch (JSONException e) {
            SmartLockLog.error(TAG, "loadConfig: " + e.getMessage());
        }
    }
}
