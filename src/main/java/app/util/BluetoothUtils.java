/*
 * Null-tolerant connection checks. A null device counts as not connected, and a null adapter
 * reports A2DP as disconnected.
 */
package app.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;

/**
 * Connection checks on the system's Bluetooth objects.
 */
public final class BluetoothUtils {

    private BluetoothUtils() {
    }

    /** Whether the device has an open connection on any profile. */
    public static boolean isConnected(BluetoothDevice device) {
        return device != null && device.isConnected();
    }

    /** The adapter's A2DP (audio) connection state, BluetoothProfile.STATE_*. */
    public static int getA2dpConnectionState(BluetoothAdapter adapter) {
        // A null adapter gives STATE_DISCONNECTED instead of throwing.
        return adapter == null ? BluetoothProfile.STATE_DISCONNECTED
                : adapter.getProfileConnectionState(BluetoothProfile.A2DP);
    }
}
