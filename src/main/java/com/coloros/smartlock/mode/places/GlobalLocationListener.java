/*
 * Handles each fix from the global location request that MapLocationManager.startGlobalLocation
 * registers for both gps and network. A fix may replace the manager's latest location through its
 * static accessors. When the detectors fetched with keys 16 and 1 both exist and neither is in
 * active mode, the fix is checked against the trusted places and "active" or "stop" is broadcast
 * under 256. Every fix then queues the manager's timeout message, so global updates end 300 ms
 * later.
 */
package com.coloros.smartlock.mode.places;

import android.location.Location;
import android.os.Bundle;

import smartlock.onbody.BodyDetectLock;
import app.res.SmartLockManager;
import smartlock.trust.TrustDeviceDetector;
import app.util.LocationUtils;
import app.util.PermissionUtils;
import app.util.SmartLockLog;

class GlobalLocationListener extends MapLocationManager.NetLocationListener {
    private static final String TAG = "MapLocationManager";

    final MapLocationManager mManager;

    GlobalLocationListener(MapLocationManager mapLocationManager) {
        // A qualified super call is required because NetLocationListener is an inner class of
        // MapLocationManager and needs an enclosing instance.
        mapLocationManager.super();
        mManager = mapLocationManager;
    }

    /**
     * Replaces the inherited dispatch without calling super, so registered LocationCallbacks are
     * never notified from this listener.
     */
    @Override
    public void onLocationChanged(Location newLocation) {
        if (newLocation != null) {
            SmartLockLog.debug(TAG, "mGlobalLocationListeners, onLocationChanged, newLocation : lat/lng: (" + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLatitude())) + " , " + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLongitude())) + ")");
        }
        if (LocationUtils.isBetterLocation(newLocation, MapLocationManager.getLatestLocation(mManager))) {
            MapLocationManager.setLatestLocation(mManager, newLocation);
            SmartLockLog.debug(TAG, "mGlobalLocationListeners, onLocationChanged, newLocation is better.");
        }
        TrustDeviceDetector trustDeviceDetector = (TrustDeviceDetector) SmartLockManager.getInstance().getDetect(16);
        BodyDetectLock bodyDetectLock = (BodyDetectLock) SmartLockManager.getInstance().getDetect(1);
        // The trust check runs only when both detectors exist and neither is active. For example,
        // a null trust detector or an active body detector skips it, and nothing is broadcast for
        // that fix.
        if (!(trustDeviceDetector == null || trustDeviceDetector.isActiveMode() || bodyDetectLock == null || bodyDetectLock.isActiveMode())) {
            // A null fix reaches isTrustPlaceActive and yields false, so "stop" is broadcast.
            if (MapLocationManager.isLocationTrusted(mManager, newLocation)) {
                SmartLockLog.debug(TAG, "mGlobalLocationListeners, onLocationChanged, is trust.");
                SmartLockManager.getInstance().notifyCallbacks(256, "active");
            } else {
                SmartLockLog.debug(TAG, "mGlobalLocationListeners, onLocationChanged, is not trust.");
                SmartLockManager.getInstance().notifyCallbacks(256, "stop");
            }
        }
        // Message 0 makes the handler call stopGlobalLocation, so any fix ends global updates 300
        // ms later, well before the 90 s timeout armed at start.
        MapLocationManager.getTimeoutHandler(mManager).sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public void onProviderDisabled(String provider) {
        SmartLockLog.info(TAG, "mGlobalLocationListeners，onProviderDisabled provider = " + provider);
    }

    @Override
    public void onProviderEnabled(String provider) {
        SmartLockLog.info(TAG, "mGlobalLocationListeners，onProviderEnabled provider = " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        SmartLockLog.info(TAG, "mGlobalLocationListeners，onStatusChanged provider = " + provider + ", status = " + status + ", extras = " + extras);
    }
}
