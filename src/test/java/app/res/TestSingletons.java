/*
 * Returns the app to a cold-start state between Robolectric tests, since its singletons sit in
 * static fields. reset closes the cached database helper, nulls the static instance fields so the
 * next getInstance builds afresh, empties the app.res SmartLockManager's state while keeping that
 * object, and points ConfigBootstrap at the new application. Tests call it first in setup, before
 * init or app.onCreate.
 */
package app.res;

import android.content.Context;
import app.map.TrustPlaceManager;
import app.model.SmartLockDbHelper;
import com.coloros.smartlock.mode.places.MapLocationManager;
import config.ConfigBootstrap;
import config.ConfigStore;
import java.lang.reflect.Field;
import java.util.List;

/** The app keeps process-wide singletons; each Robolectric test gets a fresh application. */
public final class TestSingletons {

    private TestSingletons() {
    }

    /**
     * Looks up a declared, possibly private field and makes it accessible; throws if the name is
     * absent.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    public static void reset(Context context) throws Exception {
        // The helper is closed before its field is nulled, so the old database connection is not
        // left open.
        SmartLockDbHelper helper = (SmartLockDbHelper) field(SmartLockDbHelper.class, "instance").get(null);
        if (helper != null) {
            helper.close();
        }
        field(SmartLockDbHelper.class, "instance").set(null, null);
        field(ConfigStore.class, "instance").set(null, null);
        field(MapLocationManager.class, "sInstance").set(null, null);
        field(TrustPlaceManager.class, "managerIns").set(null, null);
        field(com.coloros.smartlock.main.SmartLockManager.class, "instance").set(null, null);
        // This manager is kept because test classes capture it in field initializers that run
        // before setUp; its initialized flag and lists are cleared so init runs in full again.
        SmartLockManager manager = SmartLockManager.getInstance();
        field(SmartLockManager.class, "initialized").set(manager, false);
        for (String list : new String[]{"detects", "callbacks", "oplusCallbacks"}) {
            ((List<?>) field(SmartLockManager.class, list).get(manager)).clear();
        }
        // Comes last so that config read from here on goes through the new application.
        ConfigBootstrap.setContext(context);
    }
}
