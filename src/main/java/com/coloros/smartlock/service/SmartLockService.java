/*
 * Bound service that exposes the smart lock state over an ISmartLockService binder and forwards
 * each call to the SmartLockManager singleton. onCreate starts the foreground companion service.
 * onStartCommand can show a confirm dialog that leads to the Bluetooth device list. dump prints
 * the manager's status for the arguments "status <mode>".
 */
package com.coloros.smartlock.service;

import app.res.SmartLockManager;
import app.res.Strings;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;

import com.coloros.smartlock.mode.devices.BluetoothDeviceListActivity;
import com.coloros.smartlock.shield.SelfAliveManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

import app.util.CompatUtils;
import app.util.SmartLockLog;
import app.dialog.AlertDialogs;

import aidl.SmartLockCallback;
import aidl.ISmartLockService.Stub;

public class SmartLockService extends Service {
    private static final String TAG = "SmartLockService";
    private static final String START_COMMAND_KEY = "command";
    private static final String BLUETOOTH = "bluetooth";
    private static final String ADD_DEVICE_VALUE = "addDevice";
    private static final String DEVICE_TYPE_KEY = "deviceType";
    /**
     * Created once per service instance; every onBind returns this same binder.
     */
    private IBinder binder = new Stub() {
        @Override
        public boolean isSmartLockActiveMode() {
            // Before answering, re-enables the self-alive loop when the secure setting
            // smart_lock_config_enable is 1 (default 0). A failure in that step is logged and does
            // not stop the answer.
            try {
                if (CompatUtils.getIntSettingsSecure(SmartLockService.this,
                        "smart_lock_config_enable", 0) == 1) {
                    SelfAliveManager.loopSelfAliveEnable(1, true);
                }
            } catch (Exception e) {
                SmartLockLog.error(TAG, "e.message = " + e.getMessage());
            }
            return SmartLockManager.getInstance().isSmartLockActiveMode();
        }

        @Override
        public int getActiveMode() {
            return SmartLockManager.getInstance().getActiveMode();
        }

        @Override
        public void setModeAll(int mode) {
            SmartLockManager.getInstance().setModeAll(mode);
        }

        @Override
        public void unregisterCallback(SmartLockCallback callback) {
            SmartLockManager.getInstance().unregisterCallback(callback);
        }

        @Override
        public void registerCallback(SmartLockCallback callback) {
            SmartLockManager.getInstance().registerCallback(callback);
        }
    };

    /**
     * Positive-button handler of the add-device dialog; it opens the Bluetooth device list titled
     * with the add-devices string.
     */
    private void onAddDeviceClicked(DialogInterface dialog, int which) {
        startActivityWithTitle(BluetoothDeviceListActivity.class, getString(Strings.add_devices));
    }

    protected void startActivityWithTitle(Class cls, String title) {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), cls);
        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context, which
        // has no task of its own; the title travels in the "pop_title" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("pop_title", title);
        startActivity(intent);
    }

    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        SmartLockLog.debug(TAG, "dump SmartLockService info------" + Arrays.asList(args));
        // Needs at least two arguments. Example: {"status","2"} calls the manager dump with mode
        // 2, and {"status","x"} uses mode -1. A single argument prints only the base dump.
        if (args.length > 1) {
            String type = args[0];
            int mode;
            try {
                mode = Integer.parseInt(args[1]);
            } catch (NumberFormatException e) {
                SmartLockLog.error(TAG, "dump NumberFormatException = " + e.getMessage());
                mode = -1;
            }
            if ("status".equals(type)) {
                SmartLockManager.getInstance().dump(writer, mode);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        SmartLockLog.debug(TAG, "onBind--");
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SmartLockLog.debug(TAG, "onCreate--");
        // Started on every creation of this service.
        SmartLockForegroundService.Companion.startService(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLockLog.debug(TAG, "onDestroy--");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartLockLog.debug(TAG, "onStartCommand--");
        // A null intent carries no command, so the call goes straight to the default handling.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        try {
            String command = intent.getStringExtra(START_COMMAND_KEY);
            // Acts only on command "addDevice" with deviceType "bluetooth"; TextUtils.equals
            // tolerates a missing extra. The negative button has no listener, and any failure is
            // logged.
            if (ADD_DEVICE_VALUE.equals(command) && TextUtils.equals(BLUETOOTH, intent.getStringExtra(DEVICE_TYPE_KEY))) {
                AlertDialogs.showConfirmDialog(SmartLockService.this,
                        getString(Strings.trust_devices),
                        getString(Strings.trust_alert_auto_add_message_bluetooth),
                        getString(Strings.trust_alert_goto_add),
                        getString(Strings.cancel),
                        this::onAddDeviceClicked, null);
            }
        } catch (Exception e) {
            SmartLockLog.error(TAG, e.getMessage());
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void unbindService(ServiceConnection conn) {
        SmartLockLog.debug(TAG, "unBindService--");
        super.unbindService(conn);
    }
}
