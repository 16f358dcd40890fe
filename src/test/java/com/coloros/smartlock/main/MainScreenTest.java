package com.coloros.smartlock.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import config.ConfigStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's start again, on fresh singletons (they outlive Robolectric's per-test application). */
    @Before
    public void start() throws Exception {
        TestSingletons.reset(app);
        app.onCreate();
    }

    @Test
    public void startInitialisesTheDetectorManager() {
        SmartLockManager manager = SmartLockManager.getInstance();
        assertNotNull(manager.getDetect(1));
        assertNotNull(manager.getDetect(16));
        assertNotNull(manager.getDetect(256));
        assertEquals("amap_map", ConfigStore.getInstance().getString("map_type", null));
    }
}
