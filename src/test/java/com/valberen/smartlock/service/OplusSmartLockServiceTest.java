/*
 * Robolectric tests for SmartLockService in this package. A bound client uses this interface's own
 * callback type to read the mode and hear the on-body state change, and the dump output is checked
 * for its detector lines. setUp resets the singletons, adds a significant-motion sensor, turns the
 * on-body switch on and initialises SmartLockManager before creating the service, so every test
 * starts from the same configured manager. tearDown closes it.
 */
package com.valberen.smartlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aidl.IOplusSmartLockService;
import aidl.OplusSmartLockCallback;
import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import config.ConfigStore;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class OplusSmartLockServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * A fresh service is created by setUp for each test, after SmartLockManager.init.
     */
    private SmartLockService service;

    @Before
    public void setUp() throws Exception {
        TestSingletons.reset(context);
        shadowOf(context.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
        SmartLockManager.getInstance().init(context);
        service = Robolectric.buildService(SmartLockService.class).create().get();
    }

    @After
    public void tearDown() {
        SmartLockManager.getInstance().closeAll();
    }

    @Test
    public void boundClientAsksTheModeAndItsOplusCallbackHearsOnBodyTurnedOff() throws Exception {
        // Follows the same flow as the bound-client test of the other SmartLockService, but
        // through this interface's register and unregister calls.
        IOplusSmartLockService binder = IOplusSmartLockService.Stub.asInterface(service.onBind(new Intent()));
        List<String> states = new ArrayList<>();
        OplusSmartLockCallback callback = new OplusSmartLockCallback.Stub() {
            @Override
            public void onStateChanged(int state, String mode) {
                states.add(state + " " + mode);
            }
        };
        binder.registerOplusCallback(callback);
        binder.setModeAll(65537);
        assertTrue(binder.isSmartLockActiveMode());
        assertEquals(1, binder.getActiveMode());

        // The callback is expected to receive exactly one entry: state 1 with mode "close".
        com.coloros.smartlock.main.SmartLockManager.companion.getInstance(context).turnOff();
        assertEquals(List.of("1 close"), states);

        // Once the callback is unregistered, turnOn must leave the recorded list unchanged.
        binder.unregisterOplusCallback(callback);
        com.coloros.smartlock.main.SmartLockManager.companion.getInstance(context).turnOn();
        assertEquals(List.of("1 close"), states);
    }

    /**
     * Calls dump with a null file descriptor and a PrintWriter over a StringWriter, then returns
     * everything that was written.
     */
    private String dump(String... args) {
        StringWriter out = new StringWriter();
        service.dump(null, new PrintWriter(out, true), args);
        return out.toString();
    }

    @Test
    public void dumpStatusListsTheDetectorsAndANonNumberDumpsNone() {
        String status = dump("status", "0");
        // A limit of -1 keeps trailing empty pieces, so pieces minus one always equals the number
        // of "detect-" occurrences, even when one ends the text. For example, "a detect-x
        // detect-y" gives 3 pieces, which counts as 2. Argument "0" is expected to give three
        // detectors.
        assertEquals(3, status.split("detect-", -1).length - 1);
        // A second argument that is not a number is expected to produce no detector lines at all.
        assertFalse(dump("status", "x").contains("detect-"));
    }
}
