/*
 * Watches Bluetooth connections to decide whether a trusted device keeps the lock in its active
 * mode, and records connected devices that are not yet trusted. start registers a broadcast
 * receiver that forwards each connection change to the registered TrustDeviceListener objects.
 * With BLUETOOTH_CONNECT permission, start then scans the bonded devices that are connected. That
 * scan bumps the stored connection count of devices already on the untrusted list, which can start
 * the add-device guide, and stores any unknown connected device as a new untrusted entry.
 * isActiveMode and getCount read SmartLockDbUtil.getBluetoothDevices, the list isTrustDevice
 * treats as trusted, on every call, and close undoes the registration made by start.
 */
package smartlock.trust;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateUtils;

import app.lock.ActiveLockController;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.model.DeviceInfo;
import app.model.SmartLockDbUtil;
import app.util.BluetoothUtils;
import app.util.PermissionUtils;
import app.util.SmartLockLog;
import app.util.TrustDeviceUtils;

import config.FeatureUtils;
import config.ConfigStore;

public class TrustDeviceDetector extends ActiveLockController {
    private static final String TAG = "TrustDevicesDetect";

    /**
     * Rebuilt from scratch on each requestConnectedDevices call, it holds only bonded devices that
     * BluetoothUtils.isConnected reported as connected at that moment.
     */
    private List<BluetoothDevice> connectedDevices;
    private Context context;
    /**
     * The receiver notifies these in insertion order, and addListener keeps the list free of
     * duplicates as judged by equals.
     */
    private List<TrustDeviceListener> listeners;
    private BluetoothManager mBluetoothManager;
    private BroadcastReceiver receiver;
    /**
     * Set by registerReceiver and cleared by close, always inside synchronized (this), so close
     * calls unregisterReceiver only while the flag is set.
     */
    private boolean registered;

    public TrustDeviceDetector(Context context) {
        super(context);
        this.connectedDevices = new ArrayList();
        this.listeners = new ArrayList();
        // Only the two adapter actions are handled, and only when the intent carries a device, so
        // any other intent is logged and dropped.
        this.receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                SmartLockLog.debug(TAG, " received action : " + action);
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                if ((TextUtils.equals("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED", action) || TextUtils.equals("android.bluetooth.adapter.action.STATE_CHANGED", action)) && bluetoothDevice != null) {
                    String address = bluetoothDevice.getAddress();
                    String name = bluetoothDevice.getName();
                    // Integer.MIN_VALUE marks a missing extra. In that case the state falls back
                    // to 2 when isConnected is true, otherwise 0.
                    int connectionState = intent.getIntExtra("android.bluetooth.adapter.extra.CONNECTION_STATE", Integer.MIN_VALUE);
                    if (connectionState == Integer.MIN_VALUE) {
                        connectionState = BluetoothUtils.isConnected(bluetoothDevice) ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
                    }
                    SmartLockLog.debug(TAG, " ACTION_CONNECTION_STATE_CHANGED addr: " + PermissionUtils.maskStart(address) + ", name: " + PermissionUtils.maskStart(name) + ", state: " + connectionState);
                    // Null entries in the listener list are skipped instead of stopping the whole
                    // dispatch.
                    for (TrustDeviceListener trustDeviceListener : TrustDeviceDetector.this.listeners) {
                        if (trustDeviceListener != null) {
                            trustDeviceListener.onDeviceConnectionChanged(address, name, connectionState);
                        }
                    }
                }
            }
        };
        // tag is not declared in this class, so this sets the field inherited from
        // ActiveLockController.
        tag = TAG;
        this.context = context;
        // "bluetooth" is the Context.BLUETOOTH_SERVICE name, and the manager is kept so each call
        // can fetch the current adapter.
        this.mBluetoothManager = (BluetoothManager) context.getSystemService("bluetooth");
    }

    /**
     * Adding the same listener twice has no effect, so one listener gets one callback per
     * broadcast.
     */
    public void addListener(TrustDeviceListener trustDeviceListener) {
        if (!this.listeners.contains(trustDeviceListener)) {
            this.listeners.add(trustDeviceListener);
        }
    }

    @Override
    public int getCount() {
        // Names starting with "Paired-" are hidden only when the pod platform feature is on; for
        // example, three stored devices with one named "Paired-X" count as 2 with the feature on
        // and 3 with it off.
        return filterDevices(SmartLockDbUtil.getBluetoothDevices(this.context), FeatureUtils.isPodPlatformSupported(this.context)).size();
    }

    @Override
    public int getType() {
        return 16;
    }

    /**
     * Any stored value other than -1 counts as enabled, so the toggle is off only when the setting
     * reads exactly -1.
     */
    public boolean isTrustDeviceEnabled() {
        return ConfigStore.getInstance().getInt("trust_device_checked") != -1;
    }

    public void removeListener(TrustDeviceListener trustDeviceListener) {
        if (this.listeners.contains(trustDeviceListener)) {
            this.listeners.remove(trustDeviceListener);
        }
    }

    /**
     * Matches the address exactly against each stored device id and queries the database afresh on
     * every call; an empty store gives false.
     */
    private boolean isTrustDevice(String address) {
        List<DeviceInfo> bluetoothDevices = SmartLockDbUtil.getBluetoothDevices(this.context);
        SmartLockLog.debug(TAG, "isTrustDevice, trustDevices = " + PermissionUtils.maskEveryOther(bluetoothDevices.toString()));
        for (DeviceInfo deviceInfo : bluetoothDevices) {
            if (deviceInfo.getDeviceId().equals(address)) {
                SmartLockLog.debug(TAG, "isTrustDevice, true");
                return true;
            }
        }
        SmartLockLog.debug(TAG, "isTrustDevice, false");
        return false;
    }

    /**
     * One filter carries both actions, so a single receiver handles adapter state changes and
     * connection changes.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED");
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        synchronized (this) {
            // The test is strictly greater than API level 33, so level 33 itself takes the
            // two-argument form, and only later levels pass RECEIVER_EXPORTED.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
                this.context.registerReceiver(this.receiver, intentFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.context.registerReceiver(this.receiver, intentFilter);
            }
            this.registered = true;
        }
    }

    /**
     * Returns quietly when there is no adapter, when it is off, or when getBondedDevices yields
     * null; in those cases connectedDevices keeps its previous contents because the clear comes
     * later.
     */
    private void requestConnectedDevices() {
        BluetoothAdapter adapter = this.mBluetoothManager.getAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return;
        }
        Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
        if (bondedDevices == null) {
            SmartLockLog.debug(TAG, "requestConnectedDevice. bondedDevices : null");
            return;
        }
        SmartLockLog.debug(TAG, "requestConnectedDevice. bondedDevices : " + PermissionUtils.maskEveryOther(bondedDevices.toString()));
        this.connectedDevices.clear();
        if (bondedDevices.size() > 0) {
            for (BluetoothDevice bluetoothDevice : bondedDevices) {
                if (BluetoothUtils.isConnected(bluetoothDevice)) {
                    this.connectedDevices.add(bluetoothDevice);
                }
            }
        }
        if (this.connectedDevices.size() > 0) {
            SmartLockLog.debug(TAG, "requestConnectedDevice, connected devices : " + this.connectedDevices.size());
            for (BluetoothDevice connectedDevice : this.connectedDevices) {
                // updateConnectedDevice runs for every connected device before the trust check, so
                // a device already on the untrusted list gets its count bumped and is not stored
                // again, while a device found in neither list is saved as a new entry built with
                // false and 1.
                boolean isUntrustedDevice = updateConnectedDevice(connectedDevice.getAddress());
                if (!isTrustDevice(connectedDevice.getAddress()) && !isUntrustedDevice) {
                    SmartLockLog.debug(TAG, "create new not turst bluetoothDevice.");
                    SmartLockDbUtil.addDeviceInfo(this.context, DeviceInfo.fromBluetoothDevice(connectedDevice, false, 1));
                }
            }
            return;
        }
        SmartLockLog.debug(TAG, "has no connected device.");
    }

    /**
     * Reloads the untrusted list, so it sees the count just saved by updateConnectedDevice. An
     * entry matches when its id contains the address, its count is at least 3 and its timestamp is
     * at most DateUtils.WEEK_IN_MILLIS old: count 3 with a timestamp three days old starts the
     * service, eight days old does not.
     */
    private void showGuideIfNeeded(String address) {
        for (DeviceInfo deviceInfo : SmartLockDbUtil.getUntrustedDevices(this.context)) {
            long currentTimeMillis = System.currentTimeMillis();
            // The timestamp string is parsed for every untrusted entry before the address test, so
            // a stored value that is not a number throws NumberFormatException out of this method.
            long deviceTimeStamp = Long.parseLong(deviceInfo.getTimesStamps());
            SmartLockLog.debug(TAG, "shouldShowGuide, nowTimeStamps = " + currentTimeMillis + ", deviceTimeStamps = " + deviceTimeStamp + ", getConnectionTimes = " + deviceInfo.getConnectionTimes());
            if (deviceInfo.getDeviceId().contains(address) && deviceInfo.getConnectionTimes() >= 3 && currentTimeMillis - deviceTimeStamp <= DateUtils.WEEK_IN_MILLIS) {
                SmartLockLog.debug(TAG, "shouldShowGuide, type = " + deviceInfo.getDeviceType());
                startAddDeviceService(deviceInfo);
            }
        }
    }

    /**
     * Sends an explicit intent to a service in this app's own package, asking it to run the
     * addDevice command for the entry's device type.
     */
    private void startAddDeviceService(DeviceInfo deviceInfo) {
        Intent intent = new Intent("com.coloros.smartlcok.SMART_LOCK");
        intent.setPackage(this.context.getPackageName());
        intent.putExtra("command", "addDevice");
        intent.putExtra("deviceType", deviceInfo.getDeviceType());
        this.context.startService(intent);
    }

    /**
     * Returns true when the address is on the untrusted list, whatever happens to the count, and
     * false otherwise. Traced: a stored 0 becomes 1. A stored 2 becomes 3 and triggers the guide
     * only if the launcher is on top; otherwise 2 is saved again and the next connection retries.
     * A stored 3 becomes 4 with no guide.
     */
    private boolean updateConnectedDevice(String address) {
        for (DeviceInfo deviceInfo : SmartLockDbUtil.getUntrustedDevices(this.context)) {
            if (deviceInfo.getDeviceId().equals(address)) {
                int connectionTimes = deviceInfo.getConnectionTimes();
                SmartLockLog.debug(TAG, "updateConnectedDevice, type = " + deviceInfo.getDeviceType() + ", connectedTimes = " + connectionTimes);
                int newConnectionTimes = connectionTimes + 1;
                // The third connection is only counted when the launcher is on top
                if (newConnectionTimes == 3) {
                    if (PermissionUtils.isLauncherOnTop()) {
                        connectionTimes = newConnectionTimes;
                    }
                } else {
                    connectionTimes = newConnectionTimes;
                }
                deviceInfo.setConnectionTimes(connectionTimes);
                SmartLockDbUtil.updateDeviceInfo(this.context, deviceInfo);
                // The guide reads the stored count, so it runs once the third connection is saved.
                if (connectionTimes == 3) {
                    showGuideIfNeeded(address);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works on a copy, so the caller's list is untouched. With hidePaired, entries whose name
     * starts with "Paired-" are dropped and null names are kept, so ["Paired-Car", "Buds"] gives
     * ["Buds"]; each element must then be a DeviceInfo or the cast throws ClassCastException.
     */
    public List filterDevices(List list, boolean hidePaired) {
        ArrayList arrayList = new ArrayList(list);
        if (hidePaired) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                String deviceName = ((DeviceInfo) it.next()).getDeviceName();
                if (deviceName != null && deviceName.startsWith("Paired-")) {
                    it.remove();
                }
            }
        }
        return arrayList;
    }

    @Override
    public boolean isActiveMode() {
        // Active only when the toggle is on, BLUETOOTH_CONNECT is granted and some bonded device
        // is both trusted and connected.
        if (!isTrustDeviceEnabled()) {
            SmartLockLog.info(TAG, "trustdevice toggle off");
            return false;
        } else if (!PermissionUtils.hasBluetoothConnectPermission(this.context)) {
            SmartLockLog.info(TAG, "isActiveMode, Need BLUETOOTH_CONNECT permission!");
            return false;
        } else {
            BluetoothAdapter adapter = this.mBluetoothManager.getAdapter();
            Set<BluetoothDevice> bondedDevices = adapter.getBondedDevices();
            // One A2DP state is read for the whole adapter and reused for every device in the
            // loop.
            int a2dpState = BluetoothUtils.getA2dpConnectionState(adapter);
            if (bondedDevices != null && bondedDevices.size() > 0) {
                SmartLockLog.debug(TAG, "isActiveMode, bondedDevices = " + PermissionUtils.maskStart(bondedDevices.toString()) + ", connectionState = " + a2dpState);
                for (BluetoothDevice bluetoothDevice : bondedDevices) {
                    String address = bluetoothDevice.getAddress();
                    boolean isSupportedEarphone = TrustDeviceUtils.isSupportedEarphone(bluetoothDevice);
                    SmartLockLog.info(TAG, "addr = " + PermissionUtils.maskStart(address) + ", isConnected = " + BluetoothUtils.isConnected(bluetoothDevice) + ", isVendorPodDevice = " + isSupportedEarphone);
                    // A trusted, connected device counts unless it is a supported earphone while
                    // A2DP reads disconnected. Such an earphone with A2DP state 0 is skipped,
                    // while a trusted device that isSupportedEarphone rejects counts whatever the
                    // A2DP state.
                    if (isTrustDevice(address) && BluetoothUtils.isConnected(bluetoothDevice) && (a2dpState != BluetoothProfile.STATE_DISCONNECTED || !isSupportedEarphone)) {
                        return true;
                    }
                }
            }
            SmartLockLog.info(TAG, "isActiveMode, no connected trust bluetooth device.");
            return false;
        }
    }

    @Override
    public void start() {
        super.start();
        // The receiver is registered even without permission, so listeners still get broadcasts,
        // while the bonded-device scan needs BLUETOOTH_CONNECT and is skipped with a warning
        // otherwise.
        registerReceiver();
        if (PermissionUtils.hasBluetoothConnectPermission(this.context)) {
            requestConnectedDevices();
            return;
        }
        SmartLockLog.warn(TAG, "start, Need BLUETOOTH_CONNECT permission!");
    }

    @Override
    public void close() {
        super.close();
        // Clearing the flag under the lock before unregistering keeps a second close from calling
        // unregisterReceiver, which throws IllegalArgumentException for a receiver that is not
        // registered.
        synchronized (this) {
            if (this.registered) {
                this.registered = false;
                this.context.unregisterReceiver(this.receiver);
            }
        }
    }
}
