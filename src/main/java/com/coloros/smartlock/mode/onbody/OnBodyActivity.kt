/*
 * Hosts the on-body unlock settings page and puts a password check in front of it. Before the base
 * onCreate runs, onCreate reads the intent extras. A fragment-args key of "onbody_enable_key"
 * starts a password check on a provisioned device. A trust-body command extra posts a different
 * check and sets trustBodyRequested. onActivityResult then either hands control to
 * OnBodyFragment.handleNewIntent or closes the screen, passing trustBodyRequested to
 * disableTransition. onNewIntent repeats the trust-body check for intents that arrive at a running
 * instance.
 */
package com.coloros.smartlock.mode.onbody

import android.app.Activity
import android.app.KeyguardManager
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.util.PasswordUtils
import app.util.SmartLockLog
import com.coloros.smartlock.R
import com.coloros.smartlock.base.BasePreferenceActivity
import java.lang.ref.WeakReference

class OnBodyActivity : BasePreferenceActivity() {

    /**
     * Set only when the page was opened for "onbody_enable_key"; it is read once in onCreate.
     */
    private var enableKeyRequested = false
    /**
     * Once true, it stays true for the life of this instance and shapes each later finish
     * transition.
     */
    private var trustBodyRequested = false

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        SmartLockLog.debug(TAG, "onActivityResult = $requestCode")
        when (requestCode) {
            // A successful check lets the fragment apply its pending command. Any other result
            // closes the page.
            REQUEST_FROM_ONBODY_CHECK_PASSWORD -> if (resultCode == Activity.RESULT_OK) {
                SmartLockLog.debug(TAG, "onActivityResult success. ")
                (settingsHelper as OnBodyFragment).handleNewIntent()
            } else {
                // The isFinishing guard stops finish from being called again while the page is
                // already closing.
                if (isFinishing.not()) {
                    disableTransition(trustBodyRequested)
                    finish()
                }
            }
            REQUEST_FROM_ONBODY_POST_CHECK_PASSWORD_MODIFY -> {
                val keyguardManager = getSystemService(KEYGUARD_SERVICE) as KeyguardManager
                // For this request, the page closes only if the device no longer has a secure lock
                // screen.
                if (!keyguardManager.isDeviceSecure) {
                    if (isFinishing.not()) {
                        disableTransition(trustBodyRequested)
                        finish()
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (intent != null && intent.extras != null) {
            val bundle = intent.extras
            // A missing extra falls back to "" so that enableKeyRequested stays false.
            val key = bundle?.getString(":settings:fragment_args_key")
                ?: ""
            if (key == "onbody_enable_key") {
                enableKeyRequested = true
            }
        }
        // A null saved state means a fresh launch. On recreation the password checks are not
        // started again.
        val isFirstStart = savedInstanceState == null
        if (enableKeyRequested) {
            if (PasswordUtils.isDeviceProvisioned(contentResolver) && isFirstStart) {
                PasswordUtils.startPasswordCheck(this)
            }
        }
        val xiaoBuModeValue = intent.extras?.getString(":settings:fragment_xiaobu_key")
        // The isEmpty check rules out null before the !! assertion.
        if (!TextUtils.isEmpty(xiaoBuModeValue) && (xiaoBuModeValue!!.contains("trust_body_key_true") ||
                xiaoBuModeValue.contains("trust_body_key_false"))) {
            trustBodyRequested = true
            if (isFirstStart) {
                PasswordUtils.postPasswordCheck(WeakReference(this))
            }
        }
        super.onCreate(savedInstanceState)
        // The casts in onActivityResult and onNewIntent rely on settingsHelper being an
        // OnBodyFragment, as set here.
        settingsHelper = OnBodyFragment()
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, settingsHelper)
                .commit()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The fragment's processXiaoBuKey reads the extra through activity.intent, so the new
        // intent must be stored first.
        setIntent(intent)
        val xiaoBuModeValue = intent?.extras?.getString(":settings:fragment_xiaobu_key")
        if (!TextUtils.isEmpty(xiaoBuModeValue) && (xiaoBuModeValue!!.contains("trust_body_key_true") ||
                xiaoBuModeValue.contains("trust_body_key_false"))) {
            trustBodyRequested = true
            PasswordUtils.postPasswordCheck(WeakReference(this))
            // Returning here leaves the command unapplied until the password result reaches
            // onActivityResult.
            return
        }
        (settingsHelper as OnBodyFragment).handleNewIntent()
    }

    companion object {
        private const val TAG = "OnBodyActivity"
        private const val REQUEST_FROM_ONBODY_CHECK_PASSWORD = 1
        private const val REQUEST_FROM_ONBODY_POST_CHECK_PASSWORD_MODIFY = 3
    }
}
