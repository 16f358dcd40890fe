/*
 * Per-test setup for the device-page tests. The constructor clears shared state: the singletons,
 * BluetoothDevicesRepository's static instance, and the double-tap guard. It also grants
 * BLUETOOTH_CONNECT, initialises the manager, and registers a callback that records state changes
 * into states. device and bond configure shadow Bluetooth devices. waitUntil lets tests wait for
 * page work that runs on background threads while keeping the main looper drained.
 */
package com.coloros.smartlock.mode.devices;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.os.Looper;
import aidl.SmartLockCallback;
import app.res.SmartLockManager;
import app.res.TestSingletons;
import app.util.PermissionUtils;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowBluetoothDevice;

/** The devices pages' tests: a started app, Bluetooth devices, and waiting for the IO work. */
final class DevicesTestSupport {
    /**
     * Callbacks arrive as "state mode" strings, such as "16 open", and the tests compare the whole
     * list.
     */
    final List<String> states = new CopyOnWriteArrayList<>();
    final BluetoothAdapter adapter;
    private final SmartLockCallback callback = new SmartLockCallback.Stub() {
        @Override
        public void onStateChanged(int state, String mode) {
            states.add(state + " " + mode);
        }
    };

    DevicesTestSupport(Application context) throws Exception {
        TestSingletons.reset(context);
        // Clearing the static instance by reflection means the next use builds a new repository
        // instead of keeping one from an earlier test.
        Field repository = BluetoothDevicesRepository.class.getDeclaredField("instance");
        repository.setAccessible(true);
        repository.set(null, null);
        // The double-tap guard keeps its last tap across tests, while the clock starts anew.
        Field lastClick = PermissionUtils.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        // With -1000, a first tap at clock 0 is already 1000 ms after the stored tap, which is
        // past the guard's 500 ms window.
        lastClick.set(null, -1000L);
        // Without this permission the pages cannot list bonded devices; the permission test
        // revokes it on purpose.
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        adapter = context.getSystemService(BluetoothManager.class).getAdapter();
        SmartLockManager.getInstance().init(context);
        SmartLockManager.getInstance().registerCallback(callback);
    }

    /**
     * The name may be null, which the list test uses for a device that must be left out.
     */
    BluetoothDevice device(String address, String name, boolean connected) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        shadowOf(device).setConnected(connected);
        return device;
    }

    void bond(BluetoothDevice... devices) {
        // The devices go into a HashSet, so repeated devices collapse and an empty call gives an
        // empty bonded set.
        shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(devices)));
    }

    /** Runs the main looper until the condition holds: the pages load and store on Dispatchers.IO. */
    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // Ten-second deadline. Each pass drains the main looper, then sleeps 5 ms so background
        // threads can make progress and post their results back.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
