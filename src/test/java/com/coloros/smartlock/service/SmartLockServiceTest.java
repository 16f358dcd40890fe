/*
 * Robolectric tests for SmartLockService. One test binds to the service and drives it through its
 * AIDL interface while a registered callback records every state change. The other starts the
 * service with command intents and follows the confirmation dialog into the device list. Each test
 * runs after TestSingletons.reset and ends with SmartLockManager.closeAll, so both begin from the
 * same singleton state.
 */
package com.coloros.smartlock.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aidl.ISmartLockService;
import aidl.SmartLockCallback;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import androidx.appcompat.app.AlertDialog;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import com.coloros.smartlock.mode.devices.BluetoothDeviceListActivity;
import config.ConfigStore;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SmartLockServiceTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSingletons.reset(context);
    }

    @After
    public void tearDown() {
        SmartLockManager.getInstance().closeAll();
    }

    @Test
    public void boundClientAsksTheModeAndItsCallbackHearsOnBodyTurnedOff() throws Exception {
        // The significant-motion sensor and the on-body switch are put in place before
        // SmartLockManager.init runs, so init sees them when the test later expects an active
        // mode.
        shadowOf(context.getSystemService(SensorManager.class))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_SIGNIFICANT_MOTION));
        ConfigStore.getInstance().putBoolean("smart_lock_onbody_enable", true);
        SmartLockManager.getInstance().init(context);
        SmartLockService service = Robolectric.buildService(SmartLockService.class).create().get();
        // The binder returned by onBind is wrapped with Stub.asInterface, which is how a bound
        // client would reach the service.
        ISmartLockService binder = ISmartLockService.Stub.asInterface(service.onBind(new Intent()));
        List<String> states = new ArrayList<>();
        // Each notification is stored as "state mode", so both the order and the content of all
        // notifications can be compared as one list.
        SmartLockCallback callback = new SmartLockCallback.Stub() {
            @Override
            public void onStateChanged(int state, String mode) {
                states.add(state + " " + mode);
            }
        };
        binder.registerCallback(callback);
        binder.setModeAll(65537);
        assertTrue(binder.isSmartLockActiveMode());
        assertEquals(1, binder.getActiveMode());

        // turnOff goes to the SmartLockManager in the main package, reached through its companion,
        // not through the binder. The registered callback is expected to hear exactly one change:
        // state 1 with mode "close".
        com.coloros.smartlock.main.SmartLockManager.companion.getInstance(context).turnOff();
        assertEquals(List.of("1 close"), states);

        // After unregistering, turnOn must not reach the callback, so the list still holds only
        // the single entry recorded before.
        binder.unregisterCallback(callback);
        com.coloros.smartlock.main.SmartLockManager.companion.getInstance(context).turnOn();
        assertEquals(List.of("1 close"), states);
    }

    /**
     * Builds the service with command and deviceType extras, runs onCreate and then onStartCommand
     * with flags 0 and start id 1. It then idles the main looper so that whatever the service
     * posted, such as showing a dialog, has run before the caller checks.
     */
    private void startCommand(String command) {
        Intent intent = new Intent("com.coloros.smartlcok.SMART_LOCK")
                .putExtra("command", command).putExtra("deviceType", "bluetooth");
        Robolectric.buildService(SmartLockService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addDeviceCommandConfirmsThenOpensTheDeviceList() {
        // The dialog check happens before addDevice is sent, so any dialog found afterwards can
        // only come from addDevice.
        startCommand("removeDevice");
        assertNull(ShadowDialog.getLatestDialog());

        startCommand("addDevice");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(app.res.Strings.trust_devices), shadowOf(dialog).getTitle().toString());
        // After the click, idling the looper lets the click's work finish. The started activity is
        // then read from the application's shadow, and its pop_title extra should carry the
        // add-devices title.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(context).getNextStartedActivity();
        assertEquals(BluetoothDeviceListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(context.getString(app.res.Strings.add_devices), started.getStringExtra("pop_title"));
    }
}
