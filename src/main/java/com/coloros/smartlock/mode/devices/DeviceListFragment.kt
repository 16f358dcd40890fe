/*
 * Shows the phone's bonded Bluetooth devices that have a name as preference rows, and lets the
 * user add a connected one as a trusted device. After the view is created, the rows are looked up
 * and a Bluetooth broadcast receiver is registered. On each resume, the view model is asked to
 * reload and its device LiveData is observed, and each list it emits rebuilds the category. The
 * receiver either reloads the whole list or only rewrites one row's connected/disconnected
 * summary. A click reads that summary back to choose between the add dialog and the failure
 * dialog. Loading, observing and registering all stop early without the BLUETOOTH_CONNECT
 * permission.
 */
package com.coloros.smartlock.mode.devices

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.preference.Preference
import androidx.preference.Preference.OnPreferenceClickListener
import androidx.preference.PreferenceCategory
import app.res.Strings
import app.res.XmlResources
import app.dialog.AlertDialogs
import app.util.BluetoothUtils
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.TrustDeviceUtils
import com.coloros.smartlock.widget.EmptyPreference
import com.coui.appcompat.preference.COUIPreference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import preference.ui.BasePreferenceFragment
import smartlock.trust.DeviceListViewModelFactory
import kotlin.coroutines.CoroutineContext

class DeviceListFragment : BasePreferenceFragment(), OnPreferenceClickListener, CoroutineScope {
    private var headerPreference: Preference? = null
    private var deviceCategory: PreferenceCategory? = null
    private lateinit var mNoneDevicePreference: EmptyPreference
    /**
     * True while the empty-list placeholder is the category's content, so later empty lists skip
     * rebuilding it; updateNoneDevicePreference also uses it to decide whether to re-add the
     * placeholder.
     */
    private var noDevicesShown = false
    /**
     * Set only when registration ran with a non-null context; onDestroyView unregisters only when
     * this is set.
     */
    private var isReceiverRegistered = false

    /**
     * The scope comes from MainScope, so the coroutine started in showConnectDialog runs on the
     * main thread and may touch preferences directly.
     */
    private val scope = MainScope()
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    /**
     * Built lazily through the factory, using requireContext, so the first access must happen
     * while the fragment is attached.
     */
    private val viewModel: DeviceListViewModel by viewModels  {
        DeviceListViewModelFactory(BluetoothDevicesRepository.getInstance(requireContext()))
    }

    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                // Bond changes and adapter on/off changes can alter the set of devices, so the
                // whole list is reloaded.
                BluetoothDevice.ACTION_BOND_STATE_CHANGED, BluetoothAdapter.ACTION_STATE_CHANGED -> loadData()

                BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED -> {
                    val bluetoothDevice = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
                    // Int.MIN_VALUE marks a missing extra; in that case the state is read from the
                    // device itself.
                    var connectState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, Int.MIN_VALUE)
                    if (connectState == Int.MIN_VALUE) {
                        connectState = if (BluetoothUtils.isConnected(bluetoothDevice)) BluetoothAdapter.STATE_CONNECTED else BluetoothAdapter.STATE_DISCONNECTED
                    }
                    SmartLockLog.debug(TAG, "ACTION_CONNECTION_STATE_CHANGED addr: "
                            + PermissionUtils.maskStart(bluetoothDevice.address)
                            + ", name: " + PermissionUtils.maskStart(bluetoothDevice.name)
                            + ", state: " + connectState)
                    // Supported earphones trigger a full reload. For other devices, only the
                    // summary of the row keyed by the device address is rewritten, and a device
                    // without a row is ignored.
                    if (TrustDeviceUtils.isSupportedEarphone(bluetoothDevice)) {
                        loadData()
                    } else {
                        val preference = deviceCategory?.findPreference<Preference>(bluetoothDevice.address) ?: return
                        // This text is compared again in onPreferenceClick, so it must come from
                        // the same string resources.
                        preference.summary = (if (connectState == BluetoothAdapter.STATE_CONNECTED)
                            getString(Strings.trust_device_connected)
                        else getString(Strings.trust_device_disconnected))
                    }
                }
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        SmartLockLog.debug(TAG, " DeviceListFragment, onCreatePreferences.")
        addPreferencesFromResource(XmlResources.bluetooth_devices_preference)
    }

    override fun getTitle(): String {
        return getString(Strings.add_devices)
    }

    private fun addBondedDevices(bondDevices: List<BluetoothDevice>) {
        SmartLockLog.debug(TAG, "bondDevices = " + bondDevices.size)
        // Clearing first makes each emission replace the rows instead of appending to them.
        deviceCategory?.removeAll()
        for (bondDevice in bondDevices) {
            deviceCategory?.addPreference(createDevicePreference(bondDevice))
        }
    }

    private fun createDevicePreference(bondedDevice: BluetoothDevice): Preference {
        val devicePreference: Preference = COUIPreference(context)
        SmartLockLog.info(TAG, " show device state, name : "
            + PermissionUtils.maskEveryOther(bondedDevice.name) + " is connected = " + BluetoothUtils.isConnected(bondedDevice))
        devicePreference.order = 1
        // The address as key lets the receiver find the row and lets onPreferenceClick map it back
        // to a device through findDeviceByKey.
        devicePreference.key = bondedDevice.address
        devicePreference.title = bondedDevice.name
        // The summary follows the view model's connection check, not the BluetoothUtils check that
        // is logged above.
        devicePreference.summary = if (viewModel.isDeviceConnected(bondedDevice))
            getString(Strings.trust_device_connected)
        else
            getString(Strings.trust_device_disconnected)
        devicePreference.onPreferenceClickListener = this
        return devicePreference
    }

    private fun initViews() {
        // The placeholder is created once per view and reused for every empty state.
        mNoneDevicePreference = EmptyPreference(context)
        deviceCategory = findPreference(PREFERENCE_KEY_BLUETOOTH_DEVICES_LIST)
        headerPreference = findPreference(HEADER_PREFERENCE_KEY)
    }

    private fun loadData() {
        if (!PermissionUtils.hasBluetoothConnectPermission(context)) {
            SmartLockLog.warn(TAG, "loadData, Need BLUETOOTH_CONNECT permission!")
            return
        }
        viewModel.loadBlueToothInfo()
    }

    private fun showDevices(devices: List<BluetoothDevice>) {
        val filteredDevices = devices.toMutableList()
        // 过滤掉不带设备名的任意设备
        filteredDevices.iterator().let {
            while (it.hasNext()) {
                if (it.next().name == null) it.remove()
            }
        }
        // Example: first an empty list shows the placeholder and sets the flag; a second empty
        // list changes nothing; a non-empty list clears the flag and replaces the placeholder with
        // device rows.
        requireView().isVerticalScrollBarEnabled = filteredDevices.isNotEmpty()
        if (filteredDevices.isNotEmpty()) {
            noDevicesShown = false
            addBondedDevices(filteredDevices)
        } else if (!noDevicesShown) {
            noDevicesShown = true
            deviceCategory?.removeAll()
            deviceCategory?.addPreference(mNoneDevicePreference)
        }
    }

    private fun registerBluetoothReceiver() {
        if (!PermissionUtils.hasBluetoothConnectPermission(context)) {
            SmartLockLog.warn(TAG, "registerBluetoothReceiver, Need BLUETOOTH_CONNECT permission!")
            return
        }
        val intentFilter = IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
        }
        // The three-argument overload with RECEIVER_EXPORTED is used only above TIRAMISU, so API
        // 33 itself still takes the two-argument call.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU) {
            context?.registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            context?.registerReceiver(bluetoothReceiver, intentFilter)
        }
        isReceiverRegistered = context != null
    }

    private fun showConnectDialog(bluetoothDevice: BluetoothDevice, name: String, trustDevicePref: Preference) {
        AlertDialogs.showTrustAddDialog(context, name) { dialog: DialogInterface, which: Int ->
            SmartLockLog.debug(TAG, " onClick : $which")
            // Only the positive button adds the device; other buttons do nothing.
            if (DialogInterface.BUTTON_POSITIVE == which) {
                // The row is removed and the activity closed only after addTrustDevice returns; a
                // page the user has already left has no activity to close.
                launch {
                    viewModel.addTrustDevice(bluetoothDevice)
                    deviceCategory?.removePreference(trustDevicePref)
                    activity?.finish()
                }
            }
        }
    }

    private fun showDisconnectDialog(name: String) {
        AlertDialogs.showTrustFailDialog(context, name)
    }

    private fun subscribeUI() {
        if (!PermissionUtils.hasBluetoothConnectPermission(context)) {
            SmartLockLog.warn(TAG, "subscribeUI, Need BLUETOOTH_CONNECT permission!")
            return
        }
        val bluetoothDevicesLiveData = viewModel.deviceListLiveData
        // Observing with viewLifecycleOwner ties the updates to the view, so showDevices only runs
        // while requireView has a view to return.
        bluetoothDevicesLiveData.observe(viewLifecycleOwner) { bluetoothDevices ->
            showDevices(bluetoothDevices)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The receiver is only registered when the permission was granted
        if (isReceiverRegistered) {
            context?.unregisterReceiver(bluetoothReceiver)
            isReceiverRegistered = false
        }
    }

    /**
     * Re-adds the placeholder only when the empty state is already showing; when device rows are
     * shown, it does nothing.
     */
    fun updateNoneDevicePreference() {
        if (!noDevicesShown) return

        deviceCategory?.removeAll()
        deviceCategory?.addPreference(mNoneDevicePreference)
    }

    override fun onResume() {
        super.onResume()
        // Loading comes before subscribing, and both repeat on every resume, so the list is
        // refreshed each time the page returns to the foreground.
        loadData()
        subscribeUI()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initViews must run before the receiver is registered, because the receiver looks up rows
        // in deviceCategory.
        initViews()
        registerBluetoothReceiver()
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        // A click that PermissionUtils reports as a double click does nothing.
        if (PermissionUtils.isDoubleClick()) {
            return false
        }
        preference?.apply {
            SmartLockLog.debug(TAG, " onPreferenceClick, key = ${PermissionUtils.maskEveryOther(key)}")
            val title = title as String
            val summary = summary as String
            val bluetoothDevice = viewModel.findDeviceByKey(key)
            bluetoothDevice?.also {
                // Connection is judged only by the row's summary text. A device with any other
                // summary, or a key with no matching device, falls through to the failure dialog.
                if (summary == this@DeviceListFragment.context?.getString(Strings.trust_device_connected)) {
                    showConnectDialog(it, title,this)
                    return false
                }
            }
            showDisconnectDialog(title)
        }
        // False is returned on every path.
        return false
    }

    companion object {
        /**
         * Must match the keys in the bluetooth_devices_preference XML, or findPreference returns
         * null and the device rows are never added.
         */
        private const val PREFERENCE_KEY_BLUETOOTH_DEVICES_LIST = "bluetooth_devices_list"
        private const val HEADER_PREFERENCE_KEY = "key_header_preference"
        private const val TAG = "DeviceListFragment"
    }
}
