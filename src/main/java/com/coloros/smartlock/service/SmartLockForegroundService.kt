/*
 * Keeps a sticky foreground service with a notification running while the smart lock config and
 * trust place flags are on and location permissions are held. Callers use the companion's
 * startService, which checks two ConfigStore flags and three location permissions before asking
 * the system to start the service. onStartCommand then creates the channel, posts the foreground
 * notification and sets isRunning. onDestroy clears isRunning, cancels the notification and calls
 * startService again, so the service comes back whenever those checks still pass.
 */
package com.coloros.smartlock.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import config.ConfigStore
import app.util.PermissionUtils
import app.util.SmartLockLog

/**
 * SmartLock foreground service.
 */
class SmartLockForegroundService : Service() {
    companion object {
        private const val TAG = "SmartLockForegroundService"

        private const val NOTIFICATION_ID = 1

        //notification channel id
        private const val NOTIFICATION_CHANNEL_ID = "SMARTLOC_CHANNEL_ID"

        //notification channel name
        private const val NOTIFICATION_CHANNEL_NAME = "SMARTLOCK_CHANNEL"

        /**
         * Set true in onStartCommand and false in onDestroy, and only this class can write it;
         * startService reads it to avoid starting the service a second time.
         */
        var isRunning = false
            private set

        /**
         * Start smartlock foreground service
         * Once smart lock config and trust place are enabled and location permissions are granted, start the foreground service
         */
        fun startService(context: Context) {
            // Both flags must be exactly 1; any other value logs "config not open" and starts
            // nothing.
            if (ConfigStore.getInstance().getInt("smart_lock_config_enable") == 1
                && ConfigStore.getInstance().getInt("trust_place_checked") == 1
            ) {
                // Fine, background and coarse location must all be granted; lacking any one of
                // them returns without starting.
                val isLocationPermissionGranted = (PermissionUtils.hasFineLocationPermission(context)
                    && PermissionUtils.hasBackgroundLocationPermission(context)
                    && PermissionUtils.hasCoarseLocationPermission(context))
                if (!isLocationPermissionGranted) {
                    SmartLockLog.debug(TAG, "startSmartLockForegroundService:location permission not granted")
                    return
                }

                try {
                    if (isRunning) {
                        SmartLockLog.debug(TAG, "startSmartLockForegroundService:already start")
                    } else {
                        SmartLockLog.debug(TAG, "startSmartLockForegroundService:start")
                        val intent = Intent(context, SmartLockForegroundService::class.java)
                        context.startForegroundService(intent)
                    }
                } catch (e: SecurityException) {
                    SmartLockLog.error(TAG, "startSmartLockForegroundService:error:$e")
                }
            } else {
                SmartLockLog.debug(TAG, "startSmartLockForegroundService:config not open")
            }
        }

        fun stopService(context: Context) {
            SmartLockLog.debug(TAG, "stop smartlock foreground service")
            try {
                context.stopService(Intent(context, SmartLockForegroundService::class.java))
            } catch (e: SecurityException) {
                SmartLockLog.error(TAG, "stop smartlock foreground service error")
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onDestroy() {
        super.onDestroy()
        isRunning = false
        SmartLockLog.debug(TAG, "onDestroy cancel notication")
        val manager = (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        manager.cancel(NOTIFICATION_ID)
        // isRunning is already false here, so the service is started again whenever the config
        // flags and permissions still allow it.
        Companion.startService(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val notificationManagerCompat = NotificationManagerCompat.from(this)
        // This runs on every start command; the channel has to exist before the notification below
        // is built against its id.
        val notificationChannel = NotificationChannel(
            NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME,
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManagerCompat.createNotificationChannel(notificationChannel)

        //show smartlock foreground notification
        startForeground(NOTIFICATION_ID,
            NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID).setSmallIcon(applicationInfo.icon).build())
        isRunning = true
        SmartLockLog.debug(TAG, "onStartCommand start smartlock foreground service")
        // START_STICKY asks the system to recreate the service after it is killed, and in that
        // case intent may arrive as null.
        return START_STICKY
    }
}
