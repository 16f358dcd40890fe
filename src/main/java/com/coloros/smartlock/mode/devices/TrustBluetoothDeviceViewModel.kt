/*
 * Holds the trusted-Bluetooth-device screen state: an enabled flag mirrored from the repository's
 * checked state, and the list of stored trusted devices. Loading reads the flag at once, then
 * fetches the list in a coroutine and reports its size through refreshSmartlockState.
 */
package com.coloros.smartlock.mode.devices

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.model.DeviceInfo
import kotlinx.coroutines.launch

class TrustBluetoothDeviceViewModel(private val mRepo: BluetoothDevicesRepository) : ViewModel() {

    val deviceListLiveData = MutableLiveData<List<DeviceInfo>>(mutableListOf())
    val enabledLiveData = MutableLiveData<Boolean>(true)

    fun enableTrustDevices() {
        mRepo.markTrustDeviceChecked()
        enabledLiveData.value = true
    }

    fun disableTrustDevices() {
        mRepo.clearTrustDeviceChecked()
        enabledLiveData.value = false
    }

    fun loadDeviceInfos() {
        enabledLiveData.value = mRepo.isTrustDeviceChecked()
        viewModelScope.launch {
            deviceListLiveData.value = mRepo.getBluetoothDeviceInfoList()
            // The let only unwraps the nullable LiveData value that was set just above.
            deviceListLiveData.value?.let {
                mRepo.refreshSmartlockState(it.size)
            }
        }
    }

    fun deleteTrustedDevice(deviceInfo: DeviceInfo) {
        viewModelScope.launch {
            mRepo.deleteDeviceInfo(deviceInfo)
            // Reloading after the delete lets refreshSmartlockState receive the reduced count.
            loadDeviceInfos()
        }
    }

    fun isCurrentPodConnected(deviceID: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            // The callback runs inside viewModelScope, on its main dispatcher.
            callback(mRepo.isCurrentPodConnected(deviceID))
        }
    }

}
