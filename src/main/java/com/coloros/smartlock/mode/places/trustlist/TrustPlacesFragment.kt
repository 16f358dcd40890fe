/*
 * Drives the trusted-places settings screen: a master switch, an add-place entry and a category
 * listing the saved places held by a location view model. Handlers in initView push switch changes
 * into the view model and start or stop the foreground service. The preference widgets themselves
 * are redrawn only by observers of the view model's enabled flag and place list, which are
 * registered again on every resume. Adding a place can pass through a location notice dialog
 * before a map page opens. Each place row offers delete, after a confirmation, and rename; both
 * persist the change and then reload the list.
 */
package com.coloros.smartlock.mode.places.trustlist

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import androidx.preference.PreferenceCategory
import com.coloros.smartlock.SmartLockSearchIndexablesProvider
import com.coloros.smartlock.main.SmartLockManager
import com.coloros.smartlock.mode.places.AmapMapActivity
import com.coloros.smartlock.mode.places.OppoMapActivity
import com.coloros.smartlock.service.SmartLockForegroundService
import com.coloros.smartlock.widget.DeleteIconPreference
import com.coui.appcompat.preference.COUISwitchPreference
import app.res.SmartLockManager as SmartLockStatus
import app.res.XmlResources
import app.res.Strings
import app.map.TrustPlaceManager
import app.model.PlaceInfo
import app.dialog.AlertDialogs
import app.dialog.RenameDialogHelper
import app.util.CompatUtils
import app.util.PermissionUtils
import app.util.SmartLockLog
import app.util.SmartLockStats
import location.LocationPlaceViewModel
import location.LocationPlaceViewModelFactory
import config.ConfigStore
import viewmodel.MainViewModel
import viewmodel.MainViewModelFactory
import preference.ui.BasePreferenceFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * 可信地点的Fragment.
 */
class TrustPlacesFragment : BasePreferenceFragment() {

    companion object {
    }

    private val mRenamePlaceDialog by lazy { RenameDialogHelper() }
    private var placeEnablePreference: COUISwitchPreference? = null
    private var trustedPlacesCategory: PreferenceCategory? = null
    private var addPlacePreference: Preference? = null
    /**
     * Holds the button reported by the location notice dialog until its dismiss listener runs;
     * null means no choice has been reported yet.
     */
    private var lastDialogChoice: Int? = null
    /**
     * Set after the first place list has been applied, so the scroll request from the arguments is
     * handled once per fragment instance.
     */
    private var placesLoaded: Boolean = false

    private val locationViewModel: LocationPlaceViewModel by viewModels {
        LocationPlaceViewModelFactory(
            TrustPlaceManager.get(requireContext().applicationContext)
        )
    }

    private val mMainViewModel: MainViewModel by viewModels {
        MainViewModelFactory(SmartLockManager.companion.getInstance(requireContext().applicationContext))
    }

    override fun onCreatePreferences(bundle: Bundle?, rootKey: String?) {
        super.onCreatePreferences(bundle, rootKey)
        addPreferencesFromResource(XmlResources.trust_places_settings_preference)
    }

    /**
     * Called immediately after [.onCreateView]
     * has returned, but before any saved state has been restored in to the view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here brings back places changed while the fragment was not in the foreground,
        // such as one added on the map page.
        locationViewModel.reloadPlaces()
        observeViewModels()
    }

    private fun initView() {
        placeEnablePreference = findPreference<COUISwitchPreference>("trust_place_enable_key")
        trustedPlacesCategory = findPreference<PreferenceCategory>("trusted_places_category")
        addPlacePreference = findPreference<Preference>("add_trust_places_key")
        // Item animations are turned off because the place category is cleared and rebuilt on
        // every list update.
        listView.setItemAnimator(null)
        placeEnablePreference?.setOnPreferenceChangeListener(Preference.OnPreferenceChangeListener { preference, newValue ->
            onPlaceEnableChanged(preference, newValue)
        })
        addPlacePreference?.setOnPreferenceClickListener(Preference.OnPreferenceClickListener { preference: Preference ->
            onAddPlaceClicked(preference)
        })
    }

    /**
     * Returns false so the preference does not store the new value itself; the switch's checked
     * state is set only by applyEnableState once the view model's enabled LiveData changes after
     * turnOn or turnOff.
     */
    private fun onPlaceEnableChanged(preference: Preference, newValue: Any?): Boolean {
        val isOpen = newValue as Boolean
        if (isOpen) {
            SmartLockLog.debug("TrustPlacesFragment", " placeEnablePref open. ")
            locationViewModel.turnOn()
            activity?.let {
                SmartLockLog.debug("TrustPlacesFragment", " placeEnablePref open and start service ")
                SmartLockForegroundService.startService(it)
            }
            lifecycleScope.launch(Dispatchers.IO) {
                SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
            }
        } else {
            SmartLockLog.debug("TrustPlacesFragment", " placeEnablePref close. ")
            locationViewModel.turnOff()
            activity?.let {
                SmartLockLog.debug("TrustPlacesFragment", " placeEnablePref close and stop service ")
                SmartLockForegroundService.stopService(it)
            }
        }
        lifecycleScope.launch(Dispatchers.IO) {
            SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
        }
        SmartLockStats.reportPlaceSwitch(context?.applicationContext)
        return false
    }

    /**
     * The return value of false tells the preference framework that the click was not consumed.
     */
    private fun onAddPlaceClicked(preference: Preference): Boolean {
        // A click that counts as a double click is ignored, so one tap does not open two dialogs
        // or two map pages.
        if (PermissionUtils.isDoubleClick()) {
            return false
        }
        // Until "never remind" is ticked, the location notice dialog comes first. Otherwise the add
        // page opens directly.
        if (!locationViewModel.isSmartLockNeverRemind()) {
            showLocationNoticeDialog()
        } else {
            openMapPage(null)
        }
        return false
    }

    // Scrolls to the preference named in the fragment arguments or, failing that, in the launching intent.
    private fun handleFragmentArgs() {
        // The fragment argument takes precedence, and the launching intent's extras are read only
        // when it is null or empty.
        var args = getArguments()?.getString(":settings:fragment_args_key")
        val intent = activity?.getIntent()
        if (TextUtils.isEmpty(args) && intent != null) {
            val extras = intent.getExtras()
            args = extras?.getString(":settings:fragment_args_key")
        }
        // The key can be a place preference's key, which is its placeId, so this must run after
        // the place rows exist.
        args?.let { scrollToPreference(it) }
    }

    // Turns the trusted-place mode on or off as requested by the XiaoBu key.
    private fun handleXiaoBuKey() {
        // The key is read from the fragment arguments first and from the intent extras when it is
        // empty. "trust_place_key_true" enables the config and the place mode;
        // "trust_place_key_false" turns the place mode off; any other value does nothing.
        var xiaoBuKey = arguments?.getString(":settings:fragment_xiaobu_key")
        val intent = activity?.getIntent()
        if (TextUtils.isEmpty(xiaoBuKey) && intent != null) {
            val extras = intent.getExtras()
            xiaoBuKey = extras?.getString(":settings:fragment_xiaobu_key")
        }
        SmartLockLog.debug("TrustPlacesFragment", "getXiaoBuKey==$xiaoBuKey")
        if (xiaoBuKey == "trust_place_key_true") {
            mMainViewModel.setConfigEnabled(true)
            val enableStatus: Int = ConfigStore.getInstance().getInt("smart_lock_config_enable")
            // The foreground service is started here only when the stored config value is -1; the
            // secure setting is written as 1 in every case.
            if (enableStatus == -1) {
                SmartLockLog.debug("OnBodyFragment", "start smartlock foreground service")
                activity?.let {
                    SmartLockForegroundService.startService(it)
                }
            }
            CompatUtils.putIntSettingsSecure(activity, "smart_lock_config_enable", 1)
            locationViewModel.turnOn()
        } else if (xiaoBuKey == "trust_place_key_false") {
            locationViewModel.turnOff()
        }
    }

    private fun showLocationNoticeDialog() {
        // The choice is cleared first so that a result left over from an earlier dialog cannot
        // open the map page.
        lastDialogChoice = null
        AlertDialogs.showPermissionConfigDialog(context) { which, isCheck ->
            onLocationNoticeResult(which, isCheck)
        }.setOnDismissListener { dialog ->
            onLocationNoticeDismissed(dialog)
        }
    }

    private fun onLocationNoticeResult(which: Int, isCheck: Boolean) {
        // Ticking the checkbox counts only together with the positive button; in that case the
        // notice is not shown again on later add clicks.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            SmartLockLog.debug("TrustPlacesFragment", "click ok. isCheck=$isCheck")
            if (isCheck) {
                locationViewModel.setSmartLockNeverRemind()
            }
        }
        lastDialogChoice = which
    }

    private fun onLocationNoticeDismissed(dialog: DialogInterface) {
        val choice = lastDialogChoice
        // The map page opens after the dialog has been dismissed, and only when the positive
        // button was reported. A dismissal with no reported button leaves the choice null and
        // opens nothing.
        if (choice != null && choice == DialogInterface.BUTTON_POSITIVE) {
            openMapPage(null)
        }
        lastDialogChoice = null
    }

    private fun showDeleteConfirmDialog(placeId: String) {
        AlertDialogs.showDeleteDialog(
            requireContext(),
            getString(Strings.delete_trust_place_title2)
        ) { dialog, which ->
            deletePlaceConfirmed(placeId, dialog, which)
        }
    }

    private fun deletePlaceConfirmed(placeId: String, dialog: DialogInterface, which: Int) {
        SmartLockLog.debug("TrustPlacesFragment", " delete place success. ")
        // Reloading after the removal makes the place-list observer rebuild the category without
        // the deleted row.
        locationViewModel.removeTrustPlace(placeId)
        locationViewModel.reloadPlaces()
    }

    private fun showRenameDialog(placeInfo: PlaceInfo) {
        mRenamePlaceDialog.showRenameDialog(
            requireContext(),
            placeInfo.modifyName,
            PlaceEditCallback(placeInfo, this)
        )
    }

    private fun addPlacePreferences(placeInfoList: List<PlaceInfo?>) {
        // Null entries are skipped. Each row uses the placeId as its preference key, which is what
        // handleFragmentArgs can scroll to.
        for (placeInfo in placeInfoList.filterNotNull()) {
            val deleteIconPreference = DeleteIconPreference(getContext())
            deleteIconPreference.setTitle(placeInfo.modifyName)
            deleteIconPreference.setKey(placeInfo.placeId)
            deleteIconPreference.setSummary(placeInfo.addressDetails)
            deleteIconPreference.setDeleteListener(object : DeleteIconPreference.OnDeleteListener {
                override fun onDelete() {
                    // Only delete has the double-click guard; rename opens its dialog on every
                    // tap.
                    if (PermissionUtils.isDoubleClick()) return
                    showDeleteConfirmDialog(placeInfo.placeId)
                }

                override fun onRename() {
                    showRenameDialog(placeInfo)
                }
            })
            trustedPlacesCategory?.addPreference(deleteIconPreference)
        }
    }

    /**
     * "baidu_map" opens OppoMapActivity and "amap_map" opens AmapMapActivity, both with the
     * add-place title; any other map type opens nothing. All calls in this class pass a null
     * placeId.
     */
    private fun openMapPage(placeId: String?) {
        val mapType = locationViewModel.getMapType()
        SmartLockLog.debug("TrustPlacesFragment", "initPreference--mapType:$mapType")
        if (mapType == "baidu_map") {
            startPageWithTitleAndId(OppoMapActivity::class.java, getString(Strings.add_place), placeId)
        } else if (mapType == "amap_map") {
            startPageWithTitleAndId(AmapMapActivity::class.java, getString(Strings.add_place), placeId)
        }
    }

    private fun observeViewModels() {
        // Called on every resume, so the observers of the last resume go first.
        locationViewModel.getEnabledData().removeObservers(this)
        locationViewModel.getPlaceList().removeObservers(this)
        locationViewModel.getEnabledData().observe(this, Observer<Boolean> { isEnabled ->
            applyEnableState(isEnabled)
        })
        locationViewModel.getPlaceList().observe(this, Observer<List<PlaceInfo?>> { placeList ->
            applyPlaceList(placeList)
        })
    }

    private fun applyEnableState(isEnabled: Boolean) {
        placeEnablePreference?.setChecked(isEnabled)
        updatePreferenceVisibility(isEnabled)
        // Pushes the changed state on to the shared status object after the local widgets have
        // been updated.
        SmartLockStatus.getInstance().updateEnabledState()
    }

    private fun applyPlaceList(placeInfoList: List<PlaceInfo?>) {
        // The category is emptied and rebuilt in full on each emission instead of being patched
        // row by row.
        trustedPlacesCategory?.removeAll()
        if (placeInfoList.isNotEmpty()) {
            // If the enabled flag has not arrived yet, the category's visibility is left alone
            // until applyEnableState sets it.
            locationViewModel.getEnabledData().value?.let { enabled ->
                trustedPlacesCategory?.setVisible(enabled)
            }
            addPlacePreferences(placeInfoList)
        } else {
            trustedPlacesCategory?.setVisible(false)
        }
        if (!placesLoaded) {
            handleFragmentArgs()
            placesLoaded = true
        }
    }

    /**
     * The category is shown only when the switch is on and at least one place exists. For example,
     * enabled with an empty list hides it, and enabled with two places shows it. If the list has
     * not loaded yet, the category is left unchanged.
     */
    private fun updatePreferenceVisibility(isChecked: Boolean) {
        addPlacePreference?.setVisible(isChecked)
        locationViewModel.getPlaceList().value?.let { list ->
            trustedPlacesCategory?.let { category ->
                category.setVisible(isChecked && list.isNotEmpty())
            }
        }
    }

    /**
     * Keeps the edited PlaceInfo and its fragment so that the rename result can be saved after the
     * dialog closes.
     */
    private class PlaceEditCallback(
        private val placeInfo: PlaceInfo,
        private val fragment: TrustPlacesFragment
    ) : RenameDialogHelper.RenameListener {
        override fun onRename(editName: String) {
            // The name is changed on the PlaceInfo object itself before it is passed to
            // updatePlaceInfo. The reload that follows redraws the row with the new title.
            placeInfo.modifyName = editName
            val viewModel = fragment.locationViewModel
            viewModel.updatePlaceInfo(placeInfo)
            viewModel.reloadPlaces()
        }
    }

    override fun getTitle(): String {
        return getString(Strings.unlock_by_place)
    }

    public fun refreshXiaoBuKey() {
        // Clearing the fragment argument makes handleXiaoBuKey fall back to the key in the
        // launching intent's extras.
        arguments?.putString(":settings:fragment_xiaobu_key", "")
        handleXiaoBuKey()
    }

}
