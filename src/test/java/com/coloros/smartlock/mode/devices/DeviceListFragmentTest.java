/*
 * Robolectric tests for the add-device page, BluetoothDeviceListActivity. Each test bonds shadow
 * Bluetooth devices through DevicesTestSupport, opens the page, and waits for the preference list
 * that the page fills off the main thread. The tests then check which bonded devices are listed,
 * what tapping an unconnected or a connected row does, and that the page survives being destroyed
 * while an add is still being stored. Stored trusted devices come from SmartLockDbUtil, and the
 * lock-screen callbacks are read from support.states.
 */
package com.coloros.smartlock.mode.devices;

import static com.coloros.smartlock.mode.devices.DevicesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import app.model.DeviceInfo;
import app.model.SmartLockDbUtil;
import com.coloros.smartlock.widget.EmptyPreference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private DevicesTestSupport support;
    private ActivityController<BluetoothDeviceListActivity> controller;
    private BluetoothDeviceListActivity activity;

    @Before
    public void setUp() throws Exception {
        // A fresh support object per test resets the singletons, the repository instance, and the
        // double-tap guard, and re-registers the callback.
        support = new DevicesTestSupport(context);
    }

    /** Opened as the trusted-devices page opens it; waits for the first list. */
    private PreferenceCategory open() throws InterruptedException {
        // The "pop_title" extra mirrors what the trusted-devices page sends, where it is "Add
        // device".
        Intent intent = new Intent(context, BluetoothDeviceListActivity.class)
                .putExtra("pop_title", "Add device");
        controller = Robolectric.buildActivity(BluetoothDeviceListActivity.class, intent).setup();
        activity = controller.get();
        PreferenceCategory list = activity.deviceListFragment.findPreference("bluetooth_devices_list");
        // The list is filled by background work, so waitUntil pumps the main looper until at least
        // one row, or the empty row, appears.
        waitUntil(() -> list.getPreferenceCount() > 0);
        return list;
    }

    /**
     * Formats a row as "Title: Summary", for example "Headset: Connected".
     */
    private String row(Preference row) {
        return row.getTitle() + ": " + row.getSummary();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void listsNamedUntrustedBondedDevicesOncePerNameAndPrefix() throws Exception {
        // Car is both bonded and already stored as trusted, so it must not be offered again.
        BluetoothDevice car = support.device("33:22:33:44:55:66", "Car", true);
        SmartLockDbUtil.addDeviceInfo(context, DeviceInfo.fromBluetoothDevice(car, true, 0));
        // Five devices are bonded. The two "Headset" entries share a name and address prefix, and
        // only the connected ...:01 is kept. The nameless device is dropped, and Car is already
        // trusted. That leaves two rows.
        support.bond(support.device("AA:BB:CC:DD:EE:01", "Headset", true),
                support.device("AA:BB:CC:DD:EE:02", "Headset", false),
                support.device("11:22:33:44:55:66", "Speaker", false),
                support.device("22:22:33:44:55:66", null, true), car);

        PreferenceCategory list = open();

        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getPreferenceCount(); i++) {
            rows.add(row(list.getPreference(i)));
        }
        // The page's row order is not asserted, so the titles are sorted before comparing.
        rows.sort(null);
        assertEquals(Arrays.asList("Headset: Connected", "Speaker: Not connected"), rows);
        assertEquals("AA:BB:CC:DD:EE:01", list.findPreference("AA:BB:CC:DD:EE:01").getKey());

        // Speaker is bonded but not connected; tapping it yields the "Couldn't add the device"
        // dialog instead of the add confirmation.
        list.findPreference("11:22:33:44:55:66").performClick();
        assertEquals("Couldn't add the device",
                ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText());
    }

    @Test
    public void addingTheConnectedDeviceStoresItAndClosesThePage() throws Exception {
        support.bond(support.device("AA:BB:CC:DD:EE:01", "Headset", true));
        PreferenceCategory list = open();

        list.findPreference("AA:BB:CC:DD:EE:01").performClick();
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Storing the device happens off the main thread, and the page finishes once it is done,
        // so the test waits on isFinishing rather than asserting immediately.
        waitUntil(activity::isFinishing);

        List<DeviceInfo> trusted = SmartLockDbUtil.getTrustedBluetoothDevices(context);
        assertEquals(1, trusted.size());
        assertEquals("Headset", trusted.get(0).getDeviceName());
        // Adding the first trusted device produces exactly one callback, state 16 with mode
        // "open".
        assertEquals(Arrays.asList("16 open"), support.states);
    }

    @Test
    public void leavingThePageBeforeTheAddEndsStoresTheDeviceWithoutACrash() throws Exception {
        support.bond(support.device("AA:BB:CC:DD:EE:01", "Headset", true));
        PreferenceCategory list = open();
        // Work that completes after the page is destroyed would surface as an uncaught exception
        // on this thread, so the handler collects such exceptions instead. It is restored in
        // finally so later tests keep the default.
        List<Throwable> crashes = new ArrayList<>();
        Thread thread = Thread.currentThread();
        Thread.UncaughtExceptionHandler handler = thread.getUncaughtExceptionHandler();
        thread.setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            list.findPreference("AA:BB:CC:DD:EE:01").performClick();
            latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // The page is torn down right after confirming, before the background store has
            // finished.
            controller.pause().stop().destroy();
            // The wait ends once the list has been emptied, by which time the add has run its
            // course.
            waitUntil(() -> list.getPreferenceCount() == 0);
        } finally {
            thread.setUncaughtExceptionHandler(handler);
        }

        assertEquals(List.of(), crashes);
        // The device is still stored even though its page went away mid-add.
        assertEquals(1, SmartLockDbUtil.getTrustedBluetoothDevices(context).size());
    }

    @Test
    public void noDeviceShowsTheEmptyRow() throws Exception {
        // Bonding nothing sets an empty bonded set, so the page shows only the placeholder row.
        support.bond();
        PreferenceCategory list = open();

        assertEquals(1, list.getPreferenceCount());
        assertTrue(list.getPreference(0) instanceof EmptyPreference);
        assertEquals("No paired devices", list.getPreference(0).getTitle().toString());
    }
}
