/*
 * Loads the Bluetooth devices that can be added as trusted devices, removes those already returned
 * as pods, and publishes the rest through deviceListLiveData. The pod map saved during that load
 * is reused to check connection state and to pass a matching pod when adding a trusted device, so
 * loadBlueToothInfo must finish before the other methods are called.
 */
package com.coloros.smartlock.mode.devices

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DeviceListViewModel(private val mRepo: BluetoothDevicesRepository) : ViewModel() {

    val deviceListLiveData = MutableLiveData<List<BluetoothDevice>>()
    private var deviceMap: Map<String, BluetoothDevice> = mutableMapOf()

    fun loadBlueToothInfo() {
        viewModelScope.launch {
            val taskOppoPods = async {
                mRepo.getOppoPodsInfo()
            }
            val taskDevices = async {
                mRepo.getCanAddDevices()
            }
            // Both repository calls were started concurrently above, and the list is published
            // only after both have finished.
            deviceMap = taskOppoPods.await()
            val devices = taskDevices.await()
            // Devices already known as pods are not offered again
            devices.removeAll(deviceMap.values)
            deviceListLiveData.value = devices
        }
    }


    fun findDeviceByKey(key: String): BluetoothDevice? {
        // Throws if called before the first load has published a list.
        val devices = deviceListLiveData.value!!
        return mRepo.findDeviceByAddress(key, devices.toList())
    }

    fun isDeviceConnected(bluetoothDevice: BluetoothDevice): Boolean {
        return mRepo.isDeviceConnected(bluetoothDevice, deviceMap)
    }

    suspend fun addTrustDevice(device: BluetoothDevice) {
        mRepo.addToTrustDevice(
            device,
            deviceMap[device.address]
        )
    }
}
