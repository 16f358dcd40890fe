/*
 * Shows the smart lock's trusted Bluetooth devices and lets the user manage them: a switch turns
 * the feature on or off, an entry opens the device picker, and each trusted device is shown as a
 * row that can be deleted. User actions go to TrustBluetoothDeviceViewModel, and the screen is
 * redrawn only from its two LiveData streams, enabled state and device list, which are observed
 * from onViewCreated. A listener registered in onCreate and removed in onDestroy rewrites a row's
 * connected or disconnected summary as connection events arrive. initPreferences must run before
 * subscribeUI, because the observers and the listener write through the preference fields it
 * fills.
 */
package com.coloros.smartlock.mode.devices

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import preference.ui.BasePreferenceFragment
import com.coloros.smartlock.SmartLockSearchIndexablesProvider
import com.coloros.smartlock.main.SmartLockManager as SmartLockRepository
import com.coloros.smartlock.service.SmartLockForegroundService
import com.coloros.smartlock.widget.DeleteIconPreference
import com.coui.appcompat.preference.COUISwitchPreference
import config.FeatureUtils
import config.ConfigStore
import app.dialog.AlertDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.model.DeviceInfo
import app.res.SmartLockManager
import app.res.Strings
import app.res.XmlResources
import smartlock.trust.TrustDeviceListener
import smartlock.trust.TrustDeviceViewModelFactory
import app.util.CompatUtils
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.SmartLockStats
import app.util.TrustDeviceUtils
import viewmodel.MainViewModel
import viewmodel.MainViewModelFactory

class TrustDeviceFragment : BasePreferenceFragment() {
    /**
     * Null until initPreferences runs. The listener and refreshConnectedState return early while
     * it is null.
     */
    private var trustedDevicesCategory: PreferenceCategory? = null
    private var addTrustDevicesPreference: Preference? = null
    private var deviceEnablePreference: COUISwitchPreference? = null
    private val trustViewModel: TrustBluetoothDeviceViewModel by viewModels {
        val context = requireContext().applicationContext
        val repository = BluetoothDevicesRepository.getInstance(context)
        TrustDeviceViewModelFactory(repository)
    }

    private val mainViewModel: MainViewModel by viewModels {
        MainViewModelFactory(
            SmartLockRepository.companion.getInstance(
                requireContext().applicationContext
            )
        )
    }

    /**
     * Holds the button pressed in the enable-Bluetooth dialog, so the dismiss callback can act on
     * it. Null means no button has been pressed yet.
     */
    private var pendingDialogResult: Int? = null
    /**
     * Last result from isCurrentPodConnected, shared by every row whose name is one of the two
     * special-cased models. updateTrustDeviceList uses it as the starting summary for those rows
     * before a fresh check returns.
     */
    private var deviceConnected = false

    private lateinit var bluetoothManager: BluetoothManager
    /**
     * Set after the first list is drawn, so handleArgsKey scrolls once and not on every later list
     * update.
     */
    private var hasLoadedDevices = false

    private val bluetoothStateListener = object : TrustDeviceListener {
        override fun onDeviceConnectionChanged(address: String?, name: String?, state: Int?) {
            SmartLockLog.debug(TAG, "onBluetoothDeviceConnectedChanged add: "
                + PermissionUtils.maskStart(address)
                + " , name: " + PermissionUtils.maskEveryOther(name)
                + ", state: " + state
            )
            // Preferences are not initialised yet
            if (trustedDevicesCategory == null) {
                return
            }
            // These two models refresh the state of the whole list
            if ("OPPO O-Free" == name || "OPPO Enco X3" == name) {
                refreshConnectedState()
            } else if (address != null) {
                // Rows are keyed by deviceId, so the event's address finds the matching row.
                // States other than connected and disconnected leave the summary as it is.
                trustedDevicesCategory?.findPreference<Preference>(address)?.let { cateChildPref ->
                    when (state) {
                        BluetoothProfile.STATE_CONNECTED ->
                            cateChildPref.summary = getString(Strings.trust_device_connected)
                        BluetoothProfile.STATE_DISCONNECTED ->
                            cateChildPref.summary = getString(Strings.trust_device_disconnected)
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "TrustDeviceFragment"
        private const val ARGS_KEY = ":settings:fragment_args_key"
        private const val XIAOBU_KEY = ":settings:fragment_xiaobu_key"
        private const val CONFIG_ENABLE = "smart_lock_config_enable"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bluetoothManager =
            requireContext().getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        // Paired with removeTrustDeviceListener in onDestroy, so the listener lives for the whole
        // fragment, across view recreation.
        SmartLockManager.getInstance().addTrustDeviceListener(bluetoothStateListener)
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        addPreferencesFromResource(XmlResources.trust_devices_settings_preference)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initPreferences()
        subscribeUI()
    }

    override fun onResume() {
        super.onResume()
        // The list is fetched again on every resume. The result arrives through deviceListLiveData
        // and is drawn by updateTrustDeviceList.
        loadTrustDevices()
    }

    override fun onDestroy() {
        super.onDestroy()
        SmartLockManager.getInstance().removeTrustDeviceListener(bluetoothStateListener)
    }

    private fun loadTrustDevices() {
        trustViewModel.loadDeviceInfos()
    }

    /**
     * Takes the key from the fragment arguments and falls back to the activity intent extras when
     * the argument is null or empty. "trust_device_key_true" turns the feature on,
     * "trust_device_key_false" turns it off, and any other value does nothing.
     */
    private fun handleXiaoBuKey() {
        var xiaoBuKey = arguments?.getString(XIAOBU_KEY)
        val intent = activity?.intent
        if (TextUtils.isEmpty(xiaoBuKey) && intent != null) {
            xiaoBuKey = intent.extras?.getString(XIAOBU_KEY)
        }
        SmartLockLog.debug("OnBodyFragment", "getXiaoBuKey==$xiaoBuKey")
        when (xiaoBuKey) {
            "trust_device_key_true" -> {
                mainViewModel.setConfigEnabled(true)
                // The foreground service is started only while the stored config value is -1. The
                // secure setting is then written as 1, whatever the earlier value was.
                if (ConfigStore.getInstance().getInt(CONFIG_ENABLE) == -1) {
                    SmartLockLog.debug("OnBodyFragment", "start smartlock foreground service")
                    activity?.let {
                        SmartLockForegroundService.startService(
                            it
                        )
                    }
                }
                CompatUtils.putIntSettingsSecure(activity, CONFIG_ENABLE, 1)
                trustViewModel.enableTrustDevices()
            }

            "trust_device_key_false" -> {
                trustViewModel.disableTrustDevices()
            }
        }
    }

    private fun initPreferences() {
        deviceEnablePreference =
            findPreference("trust_device_enable_key") as COUISwitchPreference?
        trustedDevicesCategory =
            findPreference("trusted_devices_category") as PreferenceCategory?
        addTrustDevicesPreference = findPreference("add_trust_devices_key")
        // With item animations off, rows rebuilt by removeAll and addPreference appear without
        // animation.
        listView.itemAnimator = null
        deviceEnablePreference?.setOnPreferenceChangeListener { preference, newValue -> onEnableChanged(preference, newValue) }
        addTrustDevicesPreference?.setOnPreferenceClickListener { preference -> onAddDeviceClicked(preference) }
    }

    private fun onEnableChanged(preference: Preference, newValue: Any?): Boolean {
        // A switch preference passes its new state as a Boolean, so the cast holds here.
        val enable = newValue as Boolean
        if (enable) {
            SmartLockLog.debug(TAG, " deviceEnablePref open. ")
            trustViewModel.enableTrustDevices()
            // The index notice runs on the IO dispatcher in lifecycleScope, so it is cancelled if
            // the fragment is destroyed before it runs.
            lifecycleScope.launch(Dispatchers.IO) {
                SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
            }
        } else {
            SmartLockLog.debug(TAG, " deviceEnablePref close. ")
            trustViewModel.disableTrustDevices()
            lifecycleScope.launch(Dispatchers.IO) {
                SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
            }
        }
        // Reported for both directions of the switch.
        SmartLockStats.reportDeviceSwitch(context?.applicationContext)
        // Returning false leaves the switch unchanged on click. Its checked state is set only by
        // the enabled observer in subscribeUI, so it flips once the view model reports the new
        // state.
        return false
    }

    private fun onAddDeviceClicked(preference: Preference): Boolean {
        // Every branch returns false. Navigation happens through startPageWithTitle or through the
        // dialog's dismiss callback.
        if (PermissionUtils.isDoubleClick()) {
            return false
        }

        // Without the connect permission the click does nothing, and no permission request is made
        // here.
        if (!PermissionUtils.hasBluetoothConnectPermission(context)) {
            return false
        }
        // When the adapter is on, the picker opens at once. Otherwise the dialog is shown, and the
        // picker opens after dismissal only if the positive button was pressed.
        if (bluetoothManager.adapter.isEnabled) {
            startPageWithTitle(
                BluetoothDeviceListActivity::class.java,
                getString(Strings.add_devices)
            )
        } else {
            showEnableBluetoothDialog()
        }
        return false
    }

    /**
     * Works in two passes. The first sets each row's summary from
     * TrustDeviceUtils.isConnectedDevice, skipping the two special-cased names. The second runs
     * only on a supported pod platform and asks the view model about each special device, writing
     * the summary in the callback.
     */
    private fun refreshConnectedState() {
        SmartLockLog.debug(TAG, " refreshConnectedState")
        val groupPref = trustedDevicesCategory ?: return

        // For example, with three rows of which one is a special model, the first pass updates two
        // rows and the second pass handles the third.
        val count = groupPref.preferenceCount
        for (i in 0 until count) {
            val preference = groupPref.getPreference(i)
            if ("OPPO O-Free" == preference.title || "OPPO Enco X3" == preference.title) {
                continue
            }
            if (TrustDeviceUtils.isConnectedDevice(context, preference.key, false)) {
                preference.setSummary(Strings.trust_device_connected)
            } else {
                preference.setSummary(Strings.trust_device_disconnected)
            }
        }

        if (!FeatureUtils.isPodPlatformSupported(context) || trustedDevicesCategory == null) {
            return
        }

        trustViewModel.deviceListLiveData.value?.forEach { deviceInfo: DeviceInfo ->
            if ("OPPO O-Free" == deviceInfo.deviceName || "OPPO Enco X3" == deviceInfo.deviceName) {
                // The callback stores the result in the shared deviceConnected field first. It
                // then looks the row up again by deviceId, because the category may have been
                // rebuilt in the meantime.
                trustViewModel.isCurrentPodConnected(deviceInfo.deviceId) { connected ->
                    deviceConnected = connected
                    val preference = trustedDevicesCategory?.findPreference<Preference>(deviceInfo.deviceId)
                    preference?.summary =
                        if (deviceConnected) {
                            getString(Strings.trust_device_connected)
                        } else {
                            getString(Strings.trust_device_disconnected)
                        }
                }
            }
        }
    }

    /**
     * The add entry follows the enabled state directly. The category is shown only when the
     * feature is enabled and the list is not empty: enabled with zero devices shows the add entry
     * and hides the category.
     */
    private fun updateAddDeviceState(isEnabled: Boolean) {
        addTrustDevicesPreference?.isVisible = isEnabled
        val deviceInfos = trustViewModel.deviceListLiveData.value
        // Until the device list has loaded, only the add entry follows the enabled state and the
        // category is left as it is.
        if (deviceInfos != null) {
            trustedDevicesCategory?.isVisible = isEnabled && deviceInfos.isNotEmpty()
        }
    }

    private fun showDeleteConfirm(deviceInfo: DeviceInfo) {
        AlertDialogs.showDeleteDialog(
            requireContext(),
            getString(Strings.delete_trust_device_confirm_title2)
        ) { dialog, which ->
            onDeleteConfirmed(deviceInfo, dialog, which)
        }
    }

    /**
     * Every confirmation deletes the device, whatever button index is passed. The row disappears
     * when deviceListLiveData delivers the new list.
     */
    private fun onDeleteConfirmed(deviceInfo: DeviceInfo, dialog: DialogInterface, which: Int) {
        SmartLockLog.debug(TAG, "OnBodyFragment.ktdelete device success. ")
        trustViewModel.deleteTrustedDevice(deviceInfo)
    }

    private fun showEnableBluetoothDialog() {
        // Cleared before the dialog is shown, so a result left over from an earlier dialog cannot
        // trigger navigation.
        pendingDialogResult = null
        AlertDialogs.showBluetoothDialog(requireContext(),
            { dialog, which -> onEnableBluetoothClick(dialog, which) },
            { dialog -> onEnableBluetoothDismiss(dialog) }
        )
    }

    private fun onEnableBluetoothClick(dialog: DialogInterface, which: Int) {
        // Only the positive button turns the adapter on.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            bluetoothManager.adapter.enable()
        }
        // The click callback runs before the dismiss callback, which reads this value and then
        // clears it.
        pendingDialogResult = which
    }

    private fun onEnableBluetoothDismiss(dialog: DialogInterface) {
        // Only a positive click leads on to the picker. Cancelling or pressing back leaves the
        // value null, and nothing opens.
        if (pendingDialogResult != null && pendingDialogResult == DialogInterface.BUTTON_POSITIVE) {
            startPageWithTitle(
                BluetoothDeviceListActivity::class.java, getString(
                    Strings.add_devices
                )
            )
        }
        pendingDialogResult = null
    }

    private fun subscribeUI() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        // Each change of the enabled state also makes SmartLockManager update its own enabled
        // state.
        trustViewModel.enabledLiveData.observe(viewLifecycleOwner) { isEnabled ->
            deviceEnablePreference?.isChecked = isEnabled
            updateAddDeviceState(isEnabled)
            SmartLockManager.getInstance().updateEnabledState()
        }
        trustViewModel.deviceListLiveData.observe(viewLifecycleOwner) { deviceInfos ->
            updateTrustDeviceList(
                deviceInfos as MutableList<DeviceInfo?>
            )
        }
    }

    private fun updateTrustDeviceList(deviceInfos: MutableList<DeviceInfo?>) {
        // The whole category is rebuilt on every update: all rows are removed, then one row is
        // added for each non-null entry.
        trustedDevicesCategory?.removeAll()
        val isEnabled = trustViewModel.enabledLiveData.value
        // Visibility is only touched once the enabled state has a value. Before that, the
        // category keeps its current visibility.
        if (isEnabled != null) {
            // For example, enabled true with zero devices hides the category, and enabled false
            // hides it whatever the count.
            trustedDevicesCategory?.isVisible = deviceInfos.isNotEmpty() && isEnabled
        }
        SmartLockLog.debug(
            TAG,
            " trustDevices size = " + PermissionUtils.maskEveryOther(
                deviceInfos.toString()
            )
        )
        for (i in deviceInfos.indices) {
            val info = deviceInfos.get(i)
            if (info == null) {
                continue
            }
            val pref = DeleteIconPreference(context)
            pref.order = 1
            pref.key = info.deviceId
            pref.title = info.deviceName
            // Each row starts as disconnected. A special-cased row shows connected if
            // deviceConnected was last true, and refreshConnectedState below then corrects every
            // summary.
            pref.summary = getString(Strings.trust_device_disconnected)
            if (FeatureUtils.isPodPlatformSupported(pref.context)) {
                if ("OPPO O-Free" == info.deviceName || "OPPO Enco X3" == info.deviceName) {
                    if (deviceConnected) {
                        pref.summary = getString(Strings.trust_device_connected)
                    }
                }
            }

            // The lambda captures this entry's info, so the delete dialog targets the device on
            // that row.
            pref.setOnDeleteClickListener { onDeleteClick(info) }

            trustedDevicesCategory?.addPreference(pref)
        }
        refreshConnectedState()

        // The arguments key is only handled after the first load
        if (!hasLoadedDevices) {
            handleArgsKey()
            hasLoadedDevices = true
        }
    }

    private fun onDeleteClick(deviceInfo: DeviceInfo) {
        // A second tap that counts as a double click is ignored, so only one confirm dialog opens.
        if (PermissionUtils.isDoubleClick()) {
            return
        }
        SmartLockLog.debug(TAG, "onDelete device "
                + PermissionUtils.maskEveryOther(deviceInfo.deviceName))
        showDeleteConfirm(deviceInfo)
    }

    /**
     * The key is found the same way as in handleXiaoBuKey: the arguments first, then the intent
     * extras. Scrolling is skipped only when both give null.
     */
    private fun handleArgsKey() {
        var argsKey = arguments?.getString(ARGS_KEY)
        val intent = activity?.intent
        if (TextUtils.isEmpty(argsKey) && intent != null) {
            argsKey = intent.extras?.getString(ARGS_KEY)
        }
        if (argsKey != null) {
            scrollToPreference(argsKey)
        }
    }

    /**
     * The argument is set to an empty string first, so handleXiaoBuKey treats it as empty and
     * reads the key from the activity intent. When arguments is null the put is skipped and the
     * same fallback applies.
     */
    fun onXiaoBuKeyChanged() {
        arguments?.putString(XIAOBU_KEY, "")
        handleXiaoBuKey()
    }

    override fun getTitle(): String {
        return getString(Strings.unlock_by_bluetooth)
    }
}
