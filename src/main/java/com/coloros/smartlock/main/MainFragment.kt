/*
 * Shows the smart lock settings screen: a master switch and jump rows for on-body, trusted places
 * and trusted Bluetooth devices, built from a preference XML. onCreatePreferences loads the
 * hierarchy, then onViewCreated runs initTrustPlaceState before initView, because initView reads
 * enableTrustPlace to decide whether the trusted-places row stays. Each onResume clears isLoaded,
 * asks the view model to refresh, and re-registers LiveData observers that rewrite the row
 * summaries. The switch handler pushes the new state to the view model, secure settings, the
 * foreground service, the search index and stats.
 */
package com.coloros.smartlock.main

import android.os.Bundle
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.coloros.smartlock.mode.devices.TrustBluetoothDevicesActivity
import com.coloros.smartlock.mode.onbody.OnBodyActivity
import com.coloros.smartlock.mode.places.trustlist.TrustPlacesActivity
import com.coloros.smartlock.service.SmartLockForegroundService
import com.coloros.smartlock.SmartLockSearchIndexablesProvider
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUISwitchPreference
import app.res.PluralStrings
import app.res.Strings
import app.res.XmlResources
import app.util.CompatUtils
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.SmartLockStats
import config.ConfigStore
import preference.ui.BasePreferenceFragment
import viewmodel.MainViewModel
import viewmodel.MainViewModelFactory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class MainFragment : BasePreferenceFragment() {

    private var autoUnlockedCategory: PreferenceCategory? = null
    private var trustOnBodyPreference: COUIJumpPreference? = null
    private var trustPlacesPreference: COUIJumpPreference? = null
    private var trustBluetoothPreference: COUIJumpPreference? = null
    private var enableTrustPlace = false
    private var smartLockEnablePreference: COUISwitchPreference? = null
    /**
     * Built lazily by the factory from the application context, so the first access needs the
     * fragment to be attached, which holds from onViewCreated onward.
     */
    private val mainViewModel: MainViewModel by viewModels {
        MainViewModelFactory(
            SmartLockManager.companion.getInstance(requireContext().applicationContext)
        )
    }

    /**
     * 保证在已经启动页面的情况下，不会重复启动页面
     */
    private fun launchActivityOnce(clz: Class<*>) {
        // The flag stays set until onResume clears it, so any further tap on any of the three rows
        // before the opened page covers this one is ignored.
        if (!isLoaded) {
            isLoaded = true
            startPage(clz)
        }
    }

    private fun initTrustPlaceState() {
        // Read once per view creation, so a change to place support is seen only when the view is
        // built again.
        enableTrustPlace = mainViewModel.isPlaceEnabled()
        SmartLockLog.debug(
            TAG,
            " onCreate, mEnableTrustPlace = $enableTrustPlace"
        )
        // The place detector is added only when trust places are shown, and removed otherwise.
        if (enableTrustPlace) {
            mainViewModel.addPlace()
        } else {
            mainViewModel.removePlace()
        }
    }

    private fun initView() {
        smartLockEnablePreference =
            findPreference("smartlock_enable")
        trustOnBodyPreference =
            findPreference("trust_onbody_key")
        trustPlacesPreference =
            findPreference("trust_places_key")
        trustBluetoothPreference =
            findPreference("trust_devices_key_bluetooth")
        autoUnlockedCategory =
            findPreference("auto_unlocked_category")
        // Without an item animator, rows whose summaries change under the observers redraw without
        // animation.
        listView.itemAnimator = null
        smartLockEnablePreference
            ?.onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { preference: Preference?, newValue: Any ->
                onSmartLockEnableChanged(preference, newValue)
            }
        // When places are disabled the row is removed from its category, and
        // updateTrustPlaceSummary also returns early, so the row gets neither a listener nor a
        // summary.
        if (!enableTrustPlace) {
            trustPlacesPreference?.let { preference ->
                // ?.: 表示如果为空，则返回空
                autoUnlockedCategory?.removePreference(preference)
            }
        } else {
            trustPlacesPreference?.onPreferenceClickListener =
                Preference.OnPreferenceClickListener { preference: Preference? ->
                    onTrustPlacesClick(
                        preference
                    )
                }
        }
        trustOnBodyPreference?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference: Preference? ->
                onTrustOnBodyClick(
                    preference
                )
            }
        trustBluetoothPreference?.onPreferenceClickListener =
            Preference.OnPreferenceClickListener { preference: Preference? ->
                onTrustBluetoothClick(
                    preference
                )
            }
    }

    private fun onSmartLockEnableChanged(
        preference: Preference?,
        newValue: Any
    ): Boolean {
        // Returning false rejects the change, so the switch keeps its old state and nothing below
        // runs.
        if (PermissionUtils.isDoubleClick()) {
            return false
        }
        val enable = newValue as Boolean
        autoUnlockedCategory?.isEnabled = enable
        mainViewModel.setConfigEnabled(enable)
        mainViewModel.setSelfAliveEnabled(enable)
        // Enabling stores 1 and disabling stores -1 in secure settings.
        CompatUtils.putIntSettingsSecure(
            activity,
            "smart_lock_config_enable", if (enable
            ) 1
            else -1
        )
        val context = getActivity()
        if (context != null) {
            // Chooses by the value held in ConfigStore, not by enable: -1 stops the service, and
            // any other value, for example 1, starts it.
            if (ConfigStore.getInstance().getInt(
                    "smart_lock_config_enable"
                )
                == -1
            ) {
                SmartLockLog.debug(TAG, "stop smartlock foreground service")
                SmartLockForegroundService.stopService(context)
            } else {
                SmartLockLog.debug(TAG, "start smartlock foreground service")
                SmartLockForegroundService.startService(context)
            }
        }
        // Runs on the IO dispatcher in the fragment's lifecycle scope, so the main thread does not
        // wait for the index notification.
        lifecycleScope.launch(Dispatchers.IO) {
            SmartLockSearchIndexablesProvider.notifyIndexChanged(
                getContext()?.applicationContext
            )
        }
        SmartLockStats.reportConfigSwitch(getContext()?.applicationContext)
        // Returning true accepts the change so the switch shows the new value.
        return true
    }

    private fun onTrustPlacesClick(preference: Preference?): Boolean {
        launchActivityOnce(TrustPlacesActivity::class.java)
        // Returning false leaves the click unhandled by the listener, so the preference library
        // still goes on with its own handling of the row.
        return false
    }

    private fun onTrustOnBodyClick(preference: Preference?): Boolean {
        launchActivityOnce(OnBodyActivity::class.java)
        return false
    }

    private fun onTrustBluetoothClick(preference: Preference?): Boolean {
        launchActivityOnce(TrustBluetoothDevicesActivity::class.java)
        return false
    }

    private fun observeViewModel() {
        // Called on every resume, so the observers of the last resume go first.
        mainViewModel.placeCountData.removeObservers(viewLifecycleOwner)
        mainViewModel.deviceCountData.removeObservers(viewLifecycleOwner)
        mainViewModel.onBodyEnabledData.removeObservers(viewLifecycleOwner)
        mainViewModel.placeCountData.observe(
            viewLifecycleOwner
        ) { placeCount: Int? -> updateTrustPlaceSummary(placeCount) }
        mainViewModel.deviceCountData.observe(
            viewLifecycleOwner
        ) { deviceCount: Int? ->
            updateTrustBluetoothSummary(
                deviceCount
            )
        }
        mainViewModel.onBodyEnabledData.observe(
            viewLifecycleOwner
        ) { onBodyEnabled: Boolean? -> updateOnBodySummary(onBodyEnabled) }
        // Re-read on each resume, so the switch and the category's enabled state follow the stored
        // config even if it changed while this screen was hidden.
        val isChecked = mainViewModel.isConfigEnabled()
        smartLockEnablePreference?.isChecked = isChecked
        autoUnlockedCategory?.isEnabled = isChecked
    }

    /**
     * Summary rule: feature off gives the off text; on with a count above zero gives the plural
     * text, e.g. 3 fills the quantity string for 3; on with 0 gives the no-places text.
     */
    private fun updateTrustPlaceSummary(placeCount: Int?) {
        if (!enableTrustPlace) {
            return
        }
        trustPlacesPreference?.let { preference ->
            // ?.: 表示如果为空，则返回空
            val summary = if (mainViewModel.isPlaceChecked()) {
                if (placeCount!! > 0) {
                    resources.getQuantityString(
                        PluralStrings.trust_place_count,
                        placeCount,
                        placeCount
                    )
                } else {
                    getString(Strings.no_trust_place)
                }
            } else {
                getString(Strings.off)
            }
            preference.summary = summary
        }
        SmartLockLog.debug(TAG, "initPreference--trustPlaces: $placeCount")
    }

    /**
     * Same rule as for places, using the device count and the Bluetooth strings; this row is never
     * removed, so there is no early return.
     */
    private fun updateTrustBluetoothSummary(deviceCount: Int?) {
        trustBluetoothPreference?.let { preference ->
            // ?.: 表示如果为空，则返回空
            val summary = if (mainViewModel.isDeviceChecked()) {
                if (deviceCount!! > 0) {
                    resources.getQuantityString(
                        PluralStrings.trust_bluetooth_count,
                        deviceCount,
                        deviceCount
                    )
                } else {
                    getString(Strings.no_trust_bluetooth)
                }
            } else {
                getString(Strings.off)
            }
            preference.summary = summary
        }
        SmartLockLog.debug(TAG, "initPreference--bluetoothNum: $deviceCount")
    }

    /**
     * A true value shows the on text and false shows the off text.
     */
    private fun updateOnBodySummary(onBodyEnabled: Boolean?) {
        trustOnBodyPreference?.let { preference ->
            val summary =
                if (onBodyEnabled!!) getString(Strings.on) else getString(Strings.off)
            preference.summary = summary
        }
    }

    override fun onResume() {
        super.onResume()
        // Back on this screen, the rows may open their pages again.
        isLoaded = false
        // Refresh comes before observing; LiveData hands its current value to each newly attached
        // observer, so summaries fill in as soon as data is present.
        mainViewModel.refresh()
        observeViewModel()
    }

    override fun getTitle(): String = getString(Strings.app_name)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must precede initView, which reads enableTrustPlace.
        initTrustPlaceState()
        initView()
    }

    override fun onCreatePreferences(
        savedInstanceState: Bundle?,
        rootKey: String?
    ) {
        // Runs during fragment creation, before onViewCreated, so the findPreference calls in
        // initView can find these keys.
        addPreferencesFromResource(XmlResources.main_settings_preference)
    }

    companion object {
        private const val TAG = "MainFragment"
    }
}
