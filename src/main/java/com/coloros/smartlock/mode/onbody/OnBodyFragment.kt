/*
 * Shows the switch for on-body unlock and keeps it in step with MainViewModel. The preference XML
 * is inflated first, and then onViewCreated binds the switch and attaches its listener. onResume
 * re-reads the enabled state from the view model each time. User taps are debounced, and turning
 * the switch on takes effect only after a dialog is confirmed. Each accepted tap also refreshes
 * the search index on the IO dispatcher. handleNewIntent, called by OnBodyActivity, applies a
 * trust_body_key_true or trust_body_key_false command taken from the arguments or from the
 * activity intent.
 */
package com.coloros.smartlock.mode.onbody

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.Preference
import config.ConfigStore
import app.dialog.AlertDialogs
import app.res.Strings
import app.res.XmlResources
import app.util.CompatUtils
import app.util.SmartLockLog
import com.coloros.smartlock.SmartLockSearchIndexablesProvider
import com.coloros.smartlock.main.SmartLockManager
import com.coloros.smartlock.service.SmartLockForegroundService
import com.coui.appcompat.preference.COUISwitchPreference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import preference.ui.BasePreferenceFragment
import viewmodel.MainViewModel
import viewmodel.MainViewModelFactory

class OnBodyFragment : BasePreferenceFragment() {

    /**
     * Stays null until bindPreferences runs, so every use goes through a safe call.
     */
    private var switchPreference: COUISwitchPreference? = null
    /**
     * Holds the time of the last accepted tap only, not of rejected ones.
     */
    private var lastToggleTime = 0L
    /**
     * Built lazily by a factory around the app-context SmartLockManager instance.
     */
    private val mainViewModel: MainViewModel by viewModels {
        MainViewModelFactory(SmartLockManager.companion.getInstance(requireContext().applicationContext))
    }

    private fun processXiaoBuKey() {
        // The fragment arguments come first. When they are empty, the activity intent's extra is
        // used instead.
        var xiaoBuKey = arguments?.getString(":settings:fragment_xiaobu_key")
        val intent = activity?.intent
        if (TextUtils.isEmpty(xiaoBuKey) && intent != null) {
            val bundle = intent.extras
            xiaoBuKey = bundle?.getString(":settings:fragment_xiaobu_key")
        }
        SmartLockLog.debug(TAG, "getXiaoBuKey==$xiaoBuKey")
        // Null, empty or any other value matches no branch and does nothing.
        when (xiaoBuKey) {
            ARGUMENT_KEY_TRUST_BODY_TRUE -> {
                // 开启
                if (switchPreference?.isChecked == true) {
                    return
                }
                // The config is enabled at once, but on-body itself is enabled only when the
                // dialog's button runs.
                mainViewModel.setConfigEnabled(true)
                // The foreground service is started only when ConfigStore reports -1. After that
                // the secure setting is written as 1.
                if (ConfigStore.getInstance().getInt("smart_lock_config_enable") == -1) {
                    SmartLockLog.debug(TAG, "start smartlock foreground service")
                    activity?.let { SmartLockForegroundService.startService(it) }
                }
                CompatUtils.putIntSettingsSecure(activity, "smart_lock_config_enable", 1)
                SmartLockLog.debug(TAG, "setOnPreferenceChangeListener onBody success 111 ")
                AlertDialogs.showOnbodyDialog(context) { _, _ ->
                    mainViewModel.enableOnBody()
                    switchPreference?.setChecked(true)
                }
            }
            ARGUMENT_KEY_TRUST_BODY_FALSE -> {
                // 关闭
                mainViewModel.disableOnBody()
                switchPreference?.setChecked(false)
            }
        }
    }

    /**
     * 根据 ViewModel 的状态刷新开关
     */
    private fun syncSwitchState() {
        switchPreference?.setChecked(mainViewModel.isOnBodyEnabled())
    }

    fun handleNewIntent() {
        // Blanking the argument makes processXiaoBuKey fall back to the activity intent, which
        // OnBodyActivity has just replaced.
        arguments?.putString(":settings:fragment_xiaobu_key", "")
        processXiaoBuKey()
    }

    private fun initListener() {
        switchPreference?.onPreferenceChangeListener = object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
                // For example, taps at 1000, 1300, 1400 and 1500 ms give 1000 accepted, 1300
                // rejected (300 < 500), 1400 rejected (400) and 1500 accepted (500 is not below
                // 500).
                val curTime = System.currentTimeMillis()
                // 500ms 内的重复点击忽略
                if (curTime - lastToggleTime < 500L) {
                    return false
                }
                lastToggleTime = curTime

                val isChecked = newValue as Boolean
                // Returning false keeps the switch off for now. It becomes checked only from the
                // dialog callback.
                if (isChecked) {
                    SmartLockLog.debug(TAG, "setOnPreferenceChangeListener onBody success 70 ")
                    AlertDialogs.showOnbodyDialog(context) { _, _ ->
                        SmartLockLog.debug(TAG, "setOnPreferenceChangeListener onBody success. ")
                        mainViewModel.enableOnBody()
                        switchPreference?.setChecked(isChecked)
                    }
                    // The index update runs off the main thread and is tied to the fragment's
                    // lifecycle.
                    lifecycleScope.launch(Dispatchers.IO) {
                        SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
                    }
                    return false
                } else {
                    // Turning it off applies at once and returns true, so the preference accepts
                    // the new value.
                    mainViewModel.disableOnBody()
                    switchPreference?.setChecked(isChecked)
                    lifecycleScope.launch(Dispatchers.IO) {
                        SmartLockSearchIndexablesProvider.notifyIndexChanged(context?.applicationContext)
                    }
                }
                return true
            }
        }
    }

    private fun bindPreferences() {
        switchPreference = findPreference("onbody_enable_key")
    }

    override fun onResume() {
        super.onResume()
        syncSwitchState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The switch must be bound first, or initListener attaches nothing.
        bindPreferences()
        initListener()
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        SmartLockLog.debug(TAG, " onCreatePreferences.")
        addPreferencesFromResource(XmlResources.onbody_settings_preference)
    }

    override fun getTitle(): String {
        return getString(Strings.unlock_by_onbody)
    }

    companion object {
        private const val TAG = "OnBodyFragment"
        private const val ARGUMENT_KEY_TRUST_BODY_TRUE = "trust_body_key_true"
        private const val ARGUMENT_KEY_TRUST_BODY_FALSE = "trust_body_key_false"
    }
}
