/*
 * Robolectric tests for the trusted-devices page, TrustBluetoothDevicesActivity with its
 * TrustDeviceFragment. The tests cover the enable switch and the "trust_device_checked" flag in
 * ConfigStore, listing and deleting stored devices, and the add button's Bluetooth-on dialog and
 * permission request. They also cover the entry keys that settings search and the assistant pass,
 * which go through the credential or set-lock gate first. Each test builds on a fresh
 * DevicesTestSupport. Devices are stored with SmartLockDbUtil before the page opens, and taps go
 * through helpers that first advance the looper clock past the double-tap guard.
 */
package com.coloros.smartlock.mode.devices;

import static com.coloros.smartlock.mode.devices.DevicesTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;
import app.model.DeviceInfo;
import app.model.SmartLockDbUtil;
import com.coloros.smartlock.R;
import config.ConfigStore;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TrustDeviceFragmentTest {
    private final Application context = RuntimeEnvironment.getApplication();
    private DevicesTestSupport support;
    private TrustBluetoothDevicesActivity activity;
    private TrustDeviceFragment fragment;

    @Before
    public void setUp() throws Exception {
        support = new DevicesTestSupport(context);
    }

    /** Opened as the main screen opens it, or with the settings / assistant extras. */
    private void open(String extraKey, String extraValue) {
        Intent intent = new Intent(context, TrustBluetoothDevicesActivity.class)
                .putExtra("pop_title", "Trusted devices");
        if (extraKey != null) {
            intent.putExtra(extraKey, extraValue);
        }
        activity = Robolectric.buildActivity(TrustBluetoothDevicesActivity.class, intent).setup().get();
        fragment = (TrustDeviceFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Preference> T pref(String key) {
        return fragment.findPreference(key);
    }

    /** The double-tap guard measures 500 ms on the clock. */
    private void click(Preference preference) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        preference.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The delete icon lives in the row's view rather than on the Preference. The test finds the
     * row's adapter position, scrolls to it, and forces a measure and a 4000 px layout so a view
     * holder exists to click.
     */
    private void clickDeleteIcon(Preference row) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter())
                .getPreferenceAdapterPosition(row);
        list.scrollToPosition(position);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.delete_icon).performClick();
    }

    private AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String dialogTitle() {
        return ((TextView) latestDialog().findViewById(androidx.appcompat.R.id.alertTitle))
                .getText().toString();
    }

    /**
     * Stores the device as trusted, which is what the page lists.
     */
    private void store(BluetoothDevice device) {
        SmartLockDbUtil.addDeviceInfo(context, DeviceInfo.fromBluetoothDevice(device, true, 0));
    }

    @Test
    public void enableSwitchStoresTheFlagAndShowsOrHidesTheList() throws Exception {
        store(support.device("AA:BB:CC:DD:EE:01", "Headset", false));
        open(null, null);
        PreferenceCategory list = pref("trusted_devices_category");
        // With one stored device the switch starts checked, and the list is loaded in the
        // background.
        waitUntil(() -> list.getPreferenceCount() == 1);
        TwoStatePreference enable = pref("trust_device_enable_key");
        assertTrue(enable.isChecked());

        // Turning the switch off writes -1 to the flag and hides both the add row and the list;
        // turning it back on writes 1 and shows them again.
        click(enable);
        assertFalse(enable.isChecked());
        assertEquals(-1, ConfigStore.getInstance().getInt("trust_device_checked"));
        assertFalse(pref("add_trust_devices_key").isVisible());
        assertFalse(list.isVisible());

        click(enable);
        assertTrue(enable.isChecked());
        assertEquals(1, ConfigStore.getInstance().getInt("trust_device_checked"));
        assertTrue(pref("add_trust_devices_key").isVisible());
        assertTrue(list.isVisible());
    }

    @Test
    public void listsTrustedDevicesAndDeletesThemAfterConfirming() throws Exception {
        BluetoothDevice headset = support.device("AA:BB:CC:DD:EE:01", "Headset", true);
        support.bond(headset);
        store(headset);
        store(support.device("11:22:33:44:55:66", "Car", false));
        open(null, null);
        PreferenceCategory list = pref("trusted_devices_category");
        // The bonded, connected Headset shows "Connected"; the Car is stored but not bonded, so it
        // shows "Not connected".
        waitUntil(() -> list.getPreferenceCount() == 2);
        assertEquals("Connected", list.findPreference("AA:BB:CC:DD:EE:01").getSummary());
        assertEquals("Not connected", list.findPreference("11:22:33:44:55:66").getSummary());

        // The neutral button is the one that confirms deletion in this dialog. Each pass captures
        // the count first so it can wait for exactly one row to disappear.
        for (String key : Arrays.asList("AA:BB:CC:DD:EE:01", "11:22:33:44:55:66")) {
            int before = list.getPreferenceCount();
            clickDeleteIcon(list.findPreference(key));
            latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            waitUntil(() -> list.getPreferenceCount() == before - 1);
        }
        assertTrue(SmartLockDbUtil.getTrustedBluetoothDevices(context).isEmpty());
        // Deleting both devices yields a single "16 close" callback, not one per deletion.
        assertEquals(Arrays.asList("16 close"), support.states);
    }

    @Test
    public void addAsksToTurnBluetoothOnThenOpensTheDeviceList() {
        // With the adapter off, the first tap on add asks to turn Bluetooth on. Confirming enables
        // the adapter and opens the device list with the title "Add device".
        shadowOf(support.adapter).setEnabled(false);
        open(null, null);
        ShadowActivity page = shadowOf(activity);

        click(pref("add_trust_devices_key"));
        assertEquals("Turn on Bluetooth to add a trusted device?", dialogTitle());
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(support.adapter.isEnabled());
        Intent next = page.getNextStartedActivity();
        assertEquals(BluetoothDeviceListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Add device", next.getStringExtra("pop_title"));

        // With Bluetooth now on, the same tap opens the device list directly, without a dialog.
        click(pref("add_trust_devices_key"));
        assertEquals(BluetoothDeviceListActivity.class.getName(),
                page.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutBluetoothConnectAsksForItAndADenialOpensTheSettingsDialog() {
        shadowOf(context).denyPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        // The stored flag lets the page make its permission request. After 500 ms on the looper
        // clock the request goes out with code 16.
        ConfigStore.getInstance().putBoolean("bluetooth_request_should_show", true);
        open(null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(16, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Answering that request with a denial shows the "Allow nearby devices" dialog.
        activity.onRequestPermissionsResult(16, new String[]{Manifest.permission.BLUETOOTH_CONNECT},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Allow nearby devices", dialogTitle());
    }

    @Test
    public void entryKeysAskForTheCredentialFirst() throws Exception {
        // Settings search and the assistant are other apps.
        assertTrue(context.getPackageManager().getActivityInfo(
                new ComponentName(context, TrustBluetoothDevicesActivity.class), 0).exported);
        // Provisioned plus secure is the state in which the entry keys trigger the credential
        // confirmation.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        shadowOf(context.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);

        // The settings key asks for the credential first, and cancelling it finishes the page.
        open(":settings:fragment_args_key", "add_trust_devices_key");
        Intent check = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, check.getAction());
        shadowOf(activity).receiveResult(check, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());

        // The assistant's "false" key leaves the switch on until the credential is confirmed; only
        // then does it turn the switch off and write -1.
        open(":settings:fragment_xiaobu_key", "trust_device_key_false");
        check = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, check.getAction());
        TwoStatePreference enable = pref("trust_device_enable_key");
        assertTrue(enable.isChecked());
        shadowOf(activity).receiveResult(check, Activity.RESULT_OK, null);
        assertFalse(activity.isFinishing());
        assertFalse(enable.isChecked());
        assertEquals(-1, ConfigStore.getInstance().getInt("trust_device_checked"));
    }

    @Test
    public void withoutASecureLockAsksToSetOneAndClosesWhileThereIsNone() {
        // Provisioned but with no secure lock, the settings key asks to set a new password
        // instead, and cancelling that finishes the page.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);

        open(":settings:fragment_args_key", "add_trust_devices_key");
        Intent setLock = shadowOf(activity).getNextStartedActivity();
        assertEquals(DevicePolicyManager.ACTION_SET_NEW_PASSWORD, setLock.getAction());
        shadowOf(activity).receiveResult(setLock, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
