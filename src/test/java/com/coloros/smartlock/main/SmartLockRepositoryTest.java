/*
 * Robolectric tests for SmartLockManager, taken from a reset singleton set before each test,
 * checking how updateCheckedState writes the ConfigStore flags and how countBluetoothTrustDevices
 * counts stored trusted Bluetooth devices depending on which content providers are installed.
 */
package com.coloros.smartlock.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ProviderInfo;
import app.model.DeviceInfo;
import app.model.SmartLockDbUtil;
import app.res.TestSingletons;
import config.ConfigStore;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmartLockRepositoryTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private SmartLockManager repository;

    @Before
    public void setUp() throws Exception {
        // The reset must come before getInstance so the manager and ConfigStore start empty;
        // otherwise flags and stored devices from an earlier test would carry over.
        TestSingletons.reset(context);
        repository = SmartLockManager.companion.getInstance(context);
    }

    @Test
    public void updateCheckedStateFillsOnlyUnsetFlags() {
        ConfigStore store = ConfigStore.getInstance();
        store.putInt("trust_place_checked", 1);

        // The place flag is preset to 1, and (0, 2, false) leaves it at 1 while the device and
        // overall flags also end at 1; the second call with zeros then shows that flags already
        // set stay at 1.
        repository.updateCheckedState(0, 2, false);
        assertEquals(1, store.getInt("trust_place_checked"));
        assertEquals(1, store.getInt("trust_device_checked"));
        assertEquals(1, store.getInt("smart_lock_config_enable"));

        repository.updateCheckedState(0, 0, false);
        assertEquals(1, store.getInt("trust_device_checked"));
        assertEquals(1, store.getInt("smart_lock_config_enable"));
    }

    /**
     * Writes one trusted device row straight through SmartLockDbUtil, bypassing any page, so only
     * the counting logic is under test.
     */
    private void addTrusted(String id, String name, String type) {
        DeviceInfo device = new DeviceInfo();
        device.setDeviceId(id);
        device.setDeviceName(name);
        device.setDeviceType(type);
        device.setTrusted(true);
        SmartLockDbUtil.addDeviceInfo(context, device);
    }

    @Test
    public void pairedPlaceholdersAreLeftOutOnlyWhereTheEarphoneProviderIsInstalled() {
        addTrusted("01", "Paired-Buds", "bluetooth");
        addTrusted("02", "Car", "bluetooth");
        // With no extra provider installed both stored Bluetooth rows count.
        assertEquals(2, repository.countBluetoothTrustDevices());

        ProviderInfo earphones = new ProviderInfo();
        earphones.packageName = "com.coloros.oppopods";
        earphones.name = "OppoPodsProvider";
        earphones.authority = "com.coloros.oppopods.providers.OppoPodsProvider";
        // Registering a provider with that package and authority on the shadow package manager
        // drops the count from 2 to 1, so one stored row is left out only while that provider
        // resolves.
        shadowOf(context.getPackageManager()).addOrUpdateProvider(earphones);
        assertEquals(1, repository.countBluetoothTrustDevices());
    }
}
