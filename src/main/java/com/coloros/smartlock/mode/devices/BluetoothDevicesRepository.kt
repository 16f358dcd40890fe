/*
 * Stores smart lock's trusted Bluetooth devices in a database and works out which bonded devices
 * can still be added. One shared instance, built through getInstance, holds the Bluetooth manager,
 * and its suspend methods run database and adapter work on the IO dispatcher. Adding or deleting a
 * trusted device writes rows through SmartLockDbUtil, reports stats and asks SmartLockManager to
 * recompute its enabled state. On pod platforms a supported earphone also brings its partner bud's
 * row along. getOppoPodsInfo builds the kind of address-to-device partner map that
 * isDeviceConnected takes, and a ConfigStore flag records whether the trust device check has run.
 */
package com.coloros.smartlock.mode.devices

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import config.ConfigStore
import config.FeatureUtils
import app.model.DeviceInfo
import app.model.SmartLockDbUtil
import app.res.SmartLockManager
import app.util.BluetoothUtils
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.SmartLockStats
import app.util.TrustDeviceUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BluetoothDevicesRepository private constructor(private val context: Context) {

    /**
     * Key that merges bonded devices sharing a name and the first 11 characters of their address.
     */
    private data class NotTrustDevice(
        val deviceName: String?,
        val mac: String
    )

    companion object {
        @Volatile
        private var instance: BluetoothDevicesRepository? = null

        /**
         * The first caller's context is kept, and later calls get the same instance whatever
         * context they pass; the volatile field plus the second check inside the lock make
         * concurrent first calls build only one instance.
         */
        fun getInstance(context: Context): BluetoothDevicesRepository {
            return instance ?: synchronized(this) {
                instance ?: BluetoothDevicesRepository(context).also { instance = it }
            }
        }
    }

    private val bluetoothManager =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager

    /**
     * Reads the trusted rows on every call. When both addresses are longer than 11 characters, a
     * match needs the same name and the same first 11 characters, so "AA:BB:CC:DD:11:22" and
     * "AA:BB:CC:DD:33:44" with equal names match; otherwise the id must equal the address exactly.
     */
    private fun matchesSavedDevice(device: BluetoothDevice): Boolean {
        val trustDevices = SmartLockDbUtil.getTrustedBluetoothDevices(context)
        for (deviceInfo in trustDevices) {
            if (deviceInfo.deviceId.length > 11 && device.address.length > 11
            ) {
                if (deviceInfo.deviceName == device.name && deviceInfo.deviceId.substring(0, 11)
                    == device.address.substring(0, 11)
                ) {
                    return true
                }
            } else {
                if (deviceInfo.deviceId == device.address) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Only on pod platforms: the partner must be in pairedMap under this device's address and
     * connected, and either A2DP on the adapter is not disconnected or the partner is not a
     * supported earphone; elsewhere the answer is false.
     */
    private fun isPairedAndConnectable(
        device: BluetoothDevice,
        pairedMap: Map<String, BluetoothDevice>
    ): Boolean {
        if (FeatureUtils.isPodPlatformSupported(context)) {
            val adapter = bluetoothManager.adapter
            val a2dpState = BluetoothUtils.getA2dpConnectionState(adapter)
            val pairedDevice = pairedMap[device.address]
            return pairedDevice != null && BluetoothUtils.isConnected(pairedDevice)
                    && (a2dpState != BluetoothProfile.STATE_DISCONNECTED
                    || !TrustDeviceUtils.isSupportedEarphone(pairedDevice))
        }
        return false
    }

    private fun triggerStatusUpdate() {
        SmartLockManager.getInstance().updateEnabledState()
    }

    fun clearTrustDeviceChecked() {
        ConfigStore.getInstance().putInt("trust_device_checked", -1)
    }

    fun markTrustDeviceChecked() {
        ConfigStore.getInstance().putInt("trust_device_checked", 1)
    }

    /**
     * Any stored value other than -1 reads as checked, so clearTrustDeviceChecked is what turns
     * this false.
     */
    fun isTrustDeviceChecked(): Boolean {
        return ConfigStore.getInstance().getInt("trust_device_checked") != -1
    }

    /**
     * First asks TrustDeviceUtils about the address itself, passing whether it is a supported
     * earphone, and only then falls back to the pod partner check against pairedMap.
     */
    fun isDeviceConnected(bluetoothDevice: BluetoothDevice, pairedMap: Map<String, BluetoothDevice>): Boolean {
        return TrustDeviceUtils.isConnectedDevice(
            context,
            bluetoothDevice.address,
            TrustDeviceUtils.isSupportedEarphone(bluetoothDevice)
        ) || isPairedAndConnectable(bluetoothDevice, pairedMap)
    }

    /**
     * count is the number of trusted devices left; at zero, callback code 16 with "close" and an
     * active-mode report go out before the enabled state is recomputed, matching the "open" sent
     * in addToTrustDevice.
     */
    fun refreshSmartlockState(count: Int) {
        SmartLockLog.debug("BluetoothDevicesReposit", "refreshSmartlockState")
        if (count == 0) {
            SmartLockLog.debug("TrustDeviceFragment", "bluetooth device list is empty.")
            SmartLockManager.getInstance().notifyCallbacks(16, "close")
            SmartLockStats.reportActiveMode(context)
        }
        SmartLockManager.getInstance().updateEnabledState()
    }

    suspend fun addToTrustDevice(bluetoothDevice: BluetoothDevice, pairedDevice: BluetoothDevice?) {
        withContext(Dispatchers.IO) {
            // Read before the add, so that the first trusted device sends "open".
            val bluetoothDevices = SmartLockDbUtil.getBluetoothDevices(context)
            // Removing an existing row first makes re-adding the same address replace it rather
            // than add a second row.
            val existDevice = SmartLockDbUtil.getDeviceInfo(context, bluetoothDevice.address)
            if (existDevice != null) {
                SmartLockDbUtil.deleteDeviceInfo(context, bluetoothDevice.address)
            }
            val deviceInfo = DeviceInfo.fromBluetoothDevice(bluetoothDevice, true, 0)
            SmartLockDbUtil.addDeviceInfo(context, deviceInfo)

            if (FeatureUtils.isPodPlatformSupported(context)) {
                // The partner bud also gets a trusted row, named "Paired-" plus the device's
                // string form; it is added only when fromBluetoothDevice returns non-null.
                if (TrustDeviceUtils.isSupportedEarphone(bluetoothDevice)) {
                    val paired = DeviceInfo.fromBluetoothDevice(pairedDevice, true, 0)
                    if (paired != null) {
                        paired.deviceName = "Paired-$pairedDevice"
                        SmartLockDbUtil.addDeviceInfo(context, paired)
                    }
                }
            }

            // bluetoothDevices was read before the insert, so empty here means this is the first
            // trusted device.
            if (bluetoothDevices.isNullOrEmpty()) {
                SmartLockManager.getInstance().notifyCallbacks(16, "open")
                SmartLockStats.reportActiveMode(context)
            }
            triggerStatusUpdate()
            SmartLockStats.reportEvent(context, "add_trust_device")
        }
    }

    suspend fun deleteDeviceInfo(deviceInfo: DeviceInfo) {
        withContext(Dispatchers.IO) {
            SmartLockDbUtil.deleteDeviceInfo(context, deviceInfo.deviceId)
            SmartLockStats.reportEvent(context, "remove_trust_device")

            if (FeatureUtils.isPodPlatformSupported(context)) {
                // For these two earphone models the partner's address is looked up and its row
                // removed as well, so deleting one bud drops both; the partner is kept when the
                // address is null or there is no adapter.
                if ("OPPO O-Free" == deviceInfo.deviceName || "OPPO Enco X3" == deviceInfo.deviceName
                ) {
                    val pair = TrustDeviceUtils.getAnotherPairedMacAddress(
                        context,
                        deviceInfo.deviceId
                    )
                    val macAddress: String? = pair.first
                    SmartLockLog.debug(
                        "BluetoothDevicesReposit",
                        "onQueryComplete() macAddress = " + PermissionUtils.maskEveryOther(macAddress)
                    )
                    if (macAddress != null && bluetoothManager.adapter != null) {
                        SmartLockDbUtil.deleteDeviceInfo(context, macAddress)
                    }
                }
            }
        }
    }

    suspend fun getBluetoothDeviceInfoList(): List<DeviceInfo> {
        return withContext(Dispatchers.IO) {
            SmartLockDbUtil.getTrustedBluetoothDevices(context)
        }
    }

    /**
     * Devices already trusted are skipped, and so are devices whose address has 11 characters or
     * fewer. The result follows HashMap iteration order, not bonded order.
     */
    suspend fun getCanAddDevices(): MutableList<BluetoothDevice> {
        return withContext(Dispatchers.IO) {
            val adapter = bluetoothManager.adapter
            val bondedDevices = adapter.bondedDevices
            val canAddedDevices = mutableListOf<BluetoothDevice>()

            // One entry per name and address prefix, so a device bonded under two addresses is listed once.
            val bluetoothDeviceMap: HashMap<NotTrustDevice, BluetoothDevice> = hashMapOf()
            for (device in bondedDevices) {
                if (matchesSavedDevice(device)) {
                    continue
                }
                if (device.address.length > 11) {
                    val key = NotTrustDevice(device.name, device.address.substring(0, 11))
                    var isConnected = BluetoothUtils.isConnected(device)
                    var storedDevice = bluetoothDeviceMap[key]
                    // Keep an already stored connected device over a disconnected one.
                    if (storedDevice != null && !isConnected && BluetoothUtils.isConnected(storedDevice)) {
                        continue
                    }
                    bluetoothDeviceMap[key] = device
                }
            }

            for (mapEntry in bluetoothDeviceMap.entries) {
                canAddedDevices.add(mapEntry.value)
            }

            canAddedDevices
        }
    }

    /**
     * The map stays empty when there are no bonds or the platform lacks pod support.
     */
    suspend fun getOppoPodsInfo(): MutableMap<String, BluetoothDevice> {
        return withContext(Dispatchers.IO) {
            val pairedMap = mutableMapOf<String, BluetoothDevice>()
            val adapter = bluetoothManager.adapter
            val bondedDevices = adapter.bondedDevices
            if (!bondedDevices.isEmpty()) {
                if (FeatureUtils.isPodPlatformSupported(context)) {
                    for (device in bondedDevices) {
                        // Only untrusted supported earphones are looked at, so partners of already
                        // trusted buds are left out of the map.
                        if (TrustDeviceUtils.isSupportedEarphone(device) &&
                            !matchesSavedDevice(device)
                        ) {
                            val pair = TrustDeviceUtils.getAnotherPairedMacAddress(
                                context,
                                device.address
                            )
                            val macAddress: String? = pair.first
                            val hasPaired: Boolean = pair.second
                            SmartLockLog.debug(
                                "BluetoothDevicesReposit",
                                "onQueryComplete()  macAddress = " + PermissionUtils.maskStart(
                                    macAddress
                                )
                            )
                            if (macAddress == null) {
                                continue
                            }
                            for (btdevice in bondedDevices) {
                                // The partner is mapped only when its address is among the bonded
                                // devices and hasPaired is false; the key is the address returned
                                // for the untrusted bud's partner.
                                if (macAddress == btdevice.address && !hasPaired) {
                                    pairedMap[macAddress] = btdevice
                                    SmartLockLog.debug(
                                        "BluetoothDevicesReposit",
                                        " onQueryComplete() got paried device"
                                    )
                                }
                            }
                        }
                    }
                }
            }
            pairedMap
        }
    }

    /**
     * A pod counts as connected when either it or its partner reports connected; with no partner
     * address or no adapter only deviceId is checked.
     */
    suspend fun isCurrentPodConnected(deviceId: String): Boolean {
        return withContext(Dispatchers.IO) {
            var pair = TrustDeviceUtils.getAnotherPairedMacAddress(context, deviceId)
            val macAddress: String? = pair.first
            SmartLockLog.debug(
                "TrustDeviceFragment",
                " onQueryComplete() deviceID = " + PermissionUtils.maskEveryOther(deviceId) +
                        " macAddress = " + PermissionUtils.maskEveryOther(macAddress)
            )

            // The if expression is the block's last value, so its Boolean becomes the result of
            // withContext.
            if (macAddress != null && bluetoothManager.adapter != null) {
                TrustDeviceUtils.isConnectedDevice(context, macAddress, true) ||
                        TrustDeviceUtils.isConnectedDevice(context, deviceId, true)
            } else {
                TrustDeviceUtils.isConnectedDevice(context, deviceId, true)
            }
        }
    }

    /**
     * Returns the first device whose address equals key, or null when none does, including for an
     * empty list.
     */
    fun findDeviceByAddress(key: String, devices: List<BluetoothDevice>): BluetoothDevice? {
        return devices.find { it.address == key }
    }
}
