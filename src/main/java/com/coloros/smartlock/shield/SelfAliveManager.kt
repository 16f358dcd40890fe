package com.coloros.smartlock.shield

import android.app.AlarmManager
import android.app.OplusWhiteListManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.util.PermissionUtils
import app.util.SmartLockLog

/**
 * SmartLock loop self alive manager.
 */
object SelfAliveManager {
    private const val TAG = "SelfAliveManager"

    private const val ACTION_ALIVE_RECEIVER = "oplus.intent.action.SMARTLOCK_SELFALIVE"

    private const val SMARTLOCK_PACKAGE_NAME = "com.coloros.smartlock"

    /**
     * setContext must be called before any other member is used, or accessing this property
     * throws.
     */
    private lateinit var mContext: Context

    @JvmStatic
    fun setContext(context: Context) {
        mContext = context
    }

    /**
     * Start or stop the self alive alarm
     *
     * @param requestCode request code of the pending intent
     * @param enable true to add the loop, false to remove it
     */
    @JvmStatic
    fun loopSelfAliveEnable(requestCode: Int, enable: Boolean) {
        // Without the alarm permission, neither adding nor removing is attempted, so an existing
        // alarm stays scheduled.
        if (!PermissionUtils.isAlarmPermissionGranted(mContext)) {
            SmartLockLog.error(TAG, "loopSelfAliveEnable AlarmPermission not granted")
            return
        }
        if (enable) {
            addLoopSelfAlive(requestCode)
        } else {
            deleteLoopSelfAlive(requestCode)
        }
    }

    /**
     * set loop to alive smartlock
     * @param requestCode request code of the pending intent
     */
    private fun addLoopSelfAlive(requestCode: Int) {
        SmartLockLog.debug(TAG, "addLoopSelfAlive")
        // The same component, action and request code are used in deleteLoopSelfAlive, so both
        // resolve to the same PendingIntent and the delete cancels what was added here.
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(mContext, SelfAliveReceiver::class.java)
        intent.action = ACTION_ALIVE_RECEIVER
        val pi = PendingIntent.getBroadcast(
            mContext,
            requestCode, intent, PendingIntent.FLAG_IMMUTABLE
        )
        // Cancelling first keeps at most one pending alarm per request code.
        alarmManager.cancel(pi)
        // One-shot alarm 3600000 ms after now on the elapsed clock. ELAPSED_REALTIME does not wake
        // the device, so delivery can wait until it next wakes.
        alarmManager.setExactAndAllowWhileIdle(
            AlarmManager.ELAPSED_REALTIME,
            android.os.SystemClock.elapsedRealtime() + 3600000L, pi
        )
        addStageProtect()
    }

    /**
     * add stage protection for the smartlock package
     */
    private fun addStageProtect() {
        whiteListManager.addStageProtectInfo(
            SMARTLOCK_PACKAGE_NAME,
            7200000L
        )
    }

    /**
     * un-set loop
     * @param requestCode request code of the pending intent
     */
    private fun deleteLoopSelfAlive(requestCode: Int) {
        SmartLockLog.debug(TAG, "deleteLoopSelfAlive")
        val alarmManager = mContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(mContext, SelfAliveReceiver::class.java)
        intent.action = ACTION_ALIVE_RECEIVER
        val pi = PendingIntent.getBroadcast(
            mContext, requestCode, intent,
            PendingIntent.FLAG_IMMUTABLE
        )
        alarmManager.cancel(pi)
        removeStageProtect()
    }

    /**
     * Built once from whichever context was set at first use; a later setContext does not replace
     * it.
     */
    private val whiteListManager: OplusWhiteListManager by lazy {
        OplusWhiteListManager(mContext)
    }

    /**
     * remove stage protection for the smartlock package
     */
    private fun removeStageProtect() {
        whiteListManager.removeStageProtectInfo(SMARTLOCK_PACKAGE_NAME)
    }
}
