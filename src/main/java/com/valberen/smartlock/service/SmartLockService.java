/*
 * Bound Android service that exposes the smart-lock AIDL interface, forwarding each binder call to
 * the SmartLockManager singleton. Creating the service also starts a foreground service. Asking
 * for the active mode can re-enable a self-alive loop when a secure setting is on. dump answers
 * "status <mode>" queries for diagnostics.
 */
package com.valberen.smartlock.service;

import app.res.SmartLockManager;

import aidl.IOplusSmartLockService;
import aidl.OplusSmartLockCallback;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.smartlock.service.SmartLockForegroundService;
import com.coloros.smartlock.shield.SelfAliveManager;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Arrays;

import app.util.CompatUtils;
import app.util.SmartLockLog;

public class SmartLockService extends Service {

    /**
     * Built once per service instance and returned to every client that binds.
     */
    private IBinder binder = new IOplusSmartLockService.Stub() {
        @Override
        public void registerOplusCallback(OplusSmartLockCallback callback) {
            SmartLockManager.getInstance().registerOplusCallback(callback);
        }
        
        @Override
        public void unregisterOplusCallback(OplusSmartLockCallback callback) {
            SmartLockManager.getInstance().unregisterOplusCallback(callback);
        }
        
        @Override
        public boolean isSmartLockActiveMode() {
            // Only a stored value of 1 starts the self-alive loop; a missing setting counts as 0.
            // Any exception is logged and dropped, so the active-mode answer is still returned.
            try {
                if (CompatUtils.getIntSettingsSecure(SmartLockService.this, "smart_lock_config_enable", 0) == 1) {
                    SelfAliveManager.loopSelfAliveEnable(1, true);
                }
            } catch(Exception e) {
                SmartLockLog.error("SmartLockServiceOplus", "e.message = " + e.getMessage());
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
    };
    
    @Override
    protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        super.dump(fd, writer, args);
        SmartLockLog.debug("SmartLockServiceOplus", "dump SmartLockService info------" + Arrays.asList(args));
        // At least two arguments are needed, e.g. "status 3" dumps with mode 3. A non-numeric
        // second argument leaves mode at -1 and the dump still runs. Any first argument other than
        // "status" adds nothing beyond super.dump.
        if(args.length > 1) {
			String type = args[0];
			int mode = -1;
            try {
				mode = Integer.parseInt(args[1]);
			} catch(NumberFormatException e) {
                SmartLockLog.error("SmartLockServiceOplus", "dump NumberFormatException = " + e.getMessage());
            }
			if("status".equals(type)) {
			    SmartLockManager.getInstance().dump(writer, mode);
			}
		}
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        SmartLockLog.debug("SmartLockServiceOplus", "onBind--");
        return binder;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        SmartLockLog.debug("SmartLockServiceOplus", "onCreate--");
        // Runs on every creation of this service, before any client gets the binder.
        SmartLockForegroundService.Companion.startService(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        SmartLockLog.debug("SmartLockServiceOplus", "onDestroy--");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        SmartLockLog.debug("SmartLockServiceOplus", "onStartCommand--");
        // Keeps the default restart result from Service.
        return super.onStartCommand(intent, flags, startId);
    }
}
