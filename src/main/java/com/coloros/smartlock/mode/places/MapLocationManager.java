/*
 * Singleton wrapper around the Android LocationManager with two independent update paths and a
 * trusted-place check. addLocationListener and removeLocationListener reference-count
 * LocationCallbacks: the first one starts continuous gps and network updates through mGpsListener
 * and mNetListener, and the last one removed stops them. requestGlobalLocation posts a one-shot
 * request that registers mGlobalListener on both providers; the main-thread timeout handler ends
 * it after 90 s, or 300 ms after a fix. isInTrustPlace picks the best last-known fix and reports
 * whether it lies within 50 m of any stored place. All listeners share mLatestLocation, which
 * feeds back into the last-known choice.
 */
package com.coloros.smartlock.mode.places;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;

import app.map.AmapConverter;
import app.map.BaiduConverter;
import app.model.PlaceInfo;
import app.model.SmartLockDbUtil;
import app.util.CompatUtils;
import app.util.DelayedTasks;
import app.util.LocationUtils;
import app.util.NetworkUtil;
import app.util.PermissionUtils;
import app.util.SmartLockLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapLocationManager {

    /**
     * onLocationUnavailable is sent for a null fix or one at exactly 0,0; every other fix goes to
     * onLocationUpdate.
     */
    public interface LocationCallback {
        void onLocationUnavailable();
        void onLocationUpdate(Location location);
    }

    private static final String TAG = "MapLocationManager";

    /**
     * Volatile so the double-checked lock in getInstance never publishes a partly built instance.
     */
    private static volatile MapLocationManager sInstance = null;
    /**
     * True while the continuous gps and network updates are registered. It is changed only under
     * mLock in the add and remove methods.
     */
    private volatile boolean mIsLocating = false;
    private Context mContext;
    /**
     * Best fix seen so far, written by every listener and preferred by getBestLastKnownLocation
     * when it beats the providers' cached fixes.
     */
    private Location mLatestLocation;
    private LocationManager mLocationManager;
    private CopyOnWriteArrayList<LocationCallback> mLocationCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Holds only the gps and network listeners for stopReceivingLocationUpdates; mGlobalListener
     * is removed separately in stopGlobalLocation.
     */
    private CopyOnWriteArrayList<LocationListener> mRegisteredListeners = new CopyOnWriteArrayList<>();
    private NetLocationListener mGpsListener = new GpsLocationListener();
    private NetLocationListener mNetListener = new NetLocationListener();
    /**
     * Set while a global request is pending, so repeated requestGlobalLocation calls start only
     * one; cleared by stopGlobalLocation or when no provider request is made.
     */
    private boolean mStartGlobalFlag = false;

    /**
     * Serialises start and stop of the continuous updates with changes to mIsLocating.
     */
    private Object mLock = new Object();
    // Message 0 is the timeout that ends global location updates
    private Handler mTimeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                SmartLockLog.info(TAG, "stopGlobalLocation because of timeout");
                stopGlobalLocation();
            }
        }
    };
    /**
     * Passes this to a constructor that only stores it, so the listener holds the manager from
     * construction on.
     */
    private NetLocationListener mGlobalListener = new GlobalLocationListener(this);

    /**
     * Base listener, registered directly for network updates in the continuous path and subclassed
     * for gps and global updates.
     */
    class NetLocationListener implements LocationListener {
        NetLocationListener() {
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            try {
                if (newLocation != null) {
                    SmartLockLog.debug(TAG, "onLocationChanged newLocation = lat/lng: (" + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLatitude())) + " , " + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLongitude())) + ")");
                }
                // A fix at exactly 0,0 latitude and longitude is treated the same as no fix.
                if (newLocation == null || (newLocation.getLatitude() == 0.0d && newLocation.getLongitude() == 0.0d)) {
                    for (LocationCallback listener : mLocationCallbacks) {
                        if (listener != null) {
                            SmartLockLog.debug(TAG, "mNetLocationListeners onLocationChanged listener = " + listener);
                            listener.onLocationUnavailable();
                        }
                    }
                    return;
                }
                for (LocationCallback listener : mLocationCallbacks) {
                    if (listener != null) {
                        SmartLockLog.debug(TAG, "onLocationChanged listener = " + listener);
                        listener.onLocationUpdate(newLocation);
                        // mLatestLocation is updated inside the callback loop, so it changes only
                        // when at least one non-null callback is registered.
                        if (LocationUtils.isBetterLocation(newLocation, mLatestLocation)) {
                            mLatestLocation = newLocation;
                            SmartLockLog.debug(TAG, "onLocationChanged--onLocationChanged update mLatestLocation");
                        }
                    }
                }
            } catch (Exception ex) {
                SmartLockLog.error(TAG, "MapLocationManager onLocationChanged Exception = " + ex.getMessage());
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            SmartLockLog.debug(TAG, "onProviderDisabled provider = " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            SmartLockLog.debug(TAG, "onProviderEnabled provider = " + provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            SmartLockLog.debug(TAG, "onStatusChanged provider = " + provider + ", status = " + status + ", extras = " + extras);
        }
    }

    /**
     * Lazily creates the single instance from the application context, so the singleton holds no
     * reference to the caller's own context.
     */
    public static MapLocationManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MapLocationManager.class) {
                if (sInstance == null) {
                    sInstance = new MapLocationManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    /**
     * Both continuous listeners go into mRegisteredListeners here so that a single stop call
     * removes them together.
     */
    private MapLocationManager(Context context) {
        mContext = context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        mRegisteredListeners.add(mGpsListener);
        mRegisteredListeners.add(mNetListener);
    }

    // Accessors used by GlobalLocationListener
    static Handler getTimeoutHandler(MapLocationManager manager) {
        return manager.mTimeoutHandler;
    }

    static Location getLatestLocation(MapLocationManager manager) {
        return manager.mLatestLocation;
    }

    static CopyOnWriteArrayList getLocationCallbacks(MapLocationManager manager) {
        return manager.mLocationCallbacks;
    }

    static void setLatestLocation(MapLocationManager manager, Location location) {
        manager.mLatestLocation = location;
    }

    static boolean isLocationTrusted(MapLocationManager manager, Location location) {
        return manager.isTrustPlaceActive(location);
    }

    /**
     * Picks the best cached fix from the usable providers, then lets mLatestLocation win if it is
     * better. If no provider yields a fix, null is returned even when mLatestLocation is set.
     */
    private Location getBestLastKnownLocation(List<String> providers, int mode) {
        Location bestLocation = null;
        for (String provider : providers) {
            // network is skipped in sensors-only mode or when offline, and gps is skipped in
            // battery-saving mode; passive is always skipped just below.
            if (!("network".equals(provider) && (mode == Settings.Secure.LOCATION_MODE_SENSORS_ONLY || !NetworkUtil.isNetworkConnected(mContext))) && (!"gps".equals(provider) || mode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING)) {
                if ("passive".equals(provider)) {
                    continue;
                } else {
                    Location location = null;
                    try {
                        location = mLocationManager.getLastKnownLocation(provider);
                    } catch (SecurityException e) {
                        SmartLockLog.error(TAG, "getLastKnownLocation SecurityException = " + e.getMessage());
                    } catch (Exception e) {
                        SmartLockLog.error(TAG, "getLastKnownLocation Exception = " + e.getMessage());
                    }
                    if (location == null) {
                        SmartLockLog.debug(TAG, "getLastKnownLocation error and provider = " + provider);
                    } else if (bestLocation == null || LocationUtils.isBetterLocation(location, bestLocation)) {
                        bestLocation = location;
                        SmartLockLog.debug(TAG, "getLastKnownLocation success from provider--" + provider + "  : mLatitude =" + PermissionUtils.maskAroundDot(String.valueOf(location.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(location.getLongitude())));
                    } else {
                        SmartLockLog.debug(TAG, "getLastKnownLocation bestLocation is invalid from provider--" + provider + ": mLatitude =" + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLongitude())));
                    }
                }
            }
        }
        // Comparison with mLatestLocation happens only when both are non-null.
        if (bestLocation != null && mLatestLocation != null) {
            SmartLockLog.debug(TAG, "getLastKnownLocation--bestLocation: mLatitude = " + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLongitude())));
            SmartLockLog.debug(TAG, "getLastKnownLocation--mLatestLocation: mLatitude = " + PermissionUtils.maskAroundDot(String.valueOf(mLatestLocation.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(mLatestLocation.getLongitude())));
            if (LocationUtils.isBetterLocation(mLatestLocation, bestLocation)) {
                bestLocation = mLatestLocation;
                SmartLockLog.debug(TAG, "mLatestLocation is best");
            }
        }
        if (bestLocation != null) {
            SmartLockLog.debug(TAG, "getLastKnownLocation--bestLocation = " + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(bestLocation.getLongitude())));
        } else {
            SmartLockLog.debug(TAG, "getLastKnownLocation--bestLocation = null");
        }
        return bestLocation;
    }

    private Location getLastKnownLocation() {
        // getProviders(true) lists only enabled providers.
        List<String> providers = mLocationManager.getProviders(true);
        int mode = getLocationMode();
        Location location = getBestLastKnownLocation(providers, mode);
        SmartLockLog.debug(TAG, "providers = " + providers + ",mode = " + mode);
        if (location != null) {
            SmartLockLog.debug(TAG, "isLastLocationTrust, location: mLatitude = " + PermissionUtils.maskAroundDot(String.valueOf(location.getLatitude())) + "  mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(location.getLongitude())));
        }
        return location;
    }

    /**
     * Returns true when the fix is under 50 m from the place. For baidu_map and amap_map places,
     * the GPS fix is first converted into that map's coordinates and measured with that map's
     * converter; for any other type, the place's string coordinates are parsed and compared with
     * the raw fix.
     */
    private boolean isActiveOffline(PlaceInfo place, Location myLocation) {
        if (place == null || myLocation == null) {
            return false;
        }
        double distance = 0.0d;
        boolean result = false;
        Location mapLocation = null;
        SmartLockLog.debug(TAG, "isActiveOffline--placeInfo: mLatitude = " + PermissionUtils.maskAroundDot(place.getLatitude()) + " mLongitude = " + PermissionUtils.maskAroundDot(place.getLongitude()) + "isActiveOffline--location: mLatitude = " + PermissionUtils.maskAroundDot(String.valueOf(myLocation.getLatitude())) + " mLongitude = " + PermissionUtils.maskAroundDot(String.valueOf(myLocation.getLongitude())));
        if ("baidu_map".equals(place.getPlaceType())) {
            mapLocation = BaiduConverter.get(mContext).convertGPSToBaidu(mContext, myLocation.getLatitude(), myLocation.getLongitude());
            if (mapLocation != null) {
                distance = BaiduConverter.get(mContext).distanceTo(place, mapLocation);
                if (distance < 50.0d) {
                    result = true;
                }
                SmartLockLog.debug(TAG, "isActiveOffline--get mapLocation from convertGPSToBaidu and isActiveOffline--result:" + distance);
            }
        } else if ("amap_map".equals(place.getPlaceType())) {
            mapLocation = AmapConverter.get(mContext).convertGPSToAmap(mContext, myLocation.getLatitude(), myLocation.getLongitude());
            if (mapLocation != null) {
                distance = AmapConverter.get(mContext).distanceTo(place, mapLocation);
                if (distance < 50.0d) {
                    result = true;
                }
                SmartLockLog.debug(TAG, "isActiveOffline--get mapLocation from convertGPSToAmap and isActiveOffline--result:" + distance);
            }
        } else {
            mapLocation = myLocation;
            float[] resultFloat = new float[1];
            Location.distanceBetween(Double.parseDouble(place.getLatitude()), Double.parseDouble(place.getLongitude()), myLocation.getLatitude(), myLocation.getLongitude(), resultFloat);
            if (((double) resultFloat[0]) < 50.0d) {
                result = true;
            }
            SmartLockLog.debug(TAG, "isActiveOffline--get mapLocation from location and isActiveOffline--result:" + resultFloat[0]);
        }
        // mapLocation is null only when a map conversion failed, which gives false whatever the
        // distance.
        if (mapLocation == null) {
            return false;
        }
        SmartLockLog.debug(TAG, "isActiveOffline--mapLocation:" + PermissionUtils.maskEveryOther(mapLocation.toString()));
        return result;
    }

    /**
     * Reads the stored places each call and returns true at the first place within range. An empty
     * list or a null location gives false.
     */
    private boolean isTrustPlaceActive(Location location) {
        List<PlaceInfo> trustPlaces = SmartLockDbUtil.getPlaceInfoList(mContext);
        SmartLockLog.debug(TAG, "isTrustPlaceActive, mTrustPlaces = " + trustPlaces.size());
        if (trustPlaces.size() > 0) {
            for (PlaceInfo place : trustPlaces) {
                if (location != null && isActiveOffline(place, location)) {
                    SmartLockLog.debug(TAG, "isTrustPlaceActive, mActive = true.");
                    return true;
                }
            }
        }
        SmartLockLog.debug(TAG, "isTrustPlaceActive, mActive = false.");
        return false;
    }

    /**
     * Same dispatch as NetLocationListener, with gps-specific log tags; it is registered only in
     * the continuous path.
     */
    private class GpsLocationListener extends NetLocationListener {
        private GpsLocationListener() {
            super();
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            try {
                if (newLocation != null) {
                    SmartLockLog.debug(TAG, "GPSLocationListener--onLocationChanged newLocation = lat/lng: (" + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLatitude())) + " , " + PermissionUtils.maskAroundDot(String.valueOf(newLocation.getLongitude())) + ")");
                }
                if (newLocation == null || (newLocation.getLatitude() == 0.0d && newLocation.getLongitude() == 0.0d)) {
                    for (LocationCallback listener : mLocationCallbacks) {
                        if (listener != null) {
                            SmartLockLog.debug(TAG, "GPSLocationListener--onLocationChanged listener = " + listener);
                            listener.onLocationUnavailable();
                        }
                    }
                    return;
                }
                for (LocationCallback listener : mLocationCallbacks) {
                    if (listener != null) {
                        SmartLockLog.debug(TAG, "GPSLocationListener--onLocationChanged listener = " + listener);
                        listener.onLocationUpdate(newLocation);
                        if (LocationUtils.isBetterLocation(newLocation, mLatestLocation)) {
                            mLatestLocation = newLocation;
                            SmartLockLog.debug(TAG, "GPSLocationListener--onLocationChanged update mLatestLocation");
                        }
                    }
                }
            } catch (Exception ex) {
                SmartLockLog.error(TAG, "GPSLocationListener Exception = " + ex.getMessage());
            }
        }
    }

    /**
     * Runs on DelayedTasks, posted by requestGlobalLocation.
     */
    private void runGlobalLocation(List<String> providers, int mode) {
        startGlobalLocation(providers, mode);
    }

    /**
     * Requests both providers with a zero interval and zero distance, each in its own try. A
     * missing or denied network provider therefore still lets gps be requested.
     */
    private void startReceivingLocationUpdates() {
        synchronized (mLock) {
            SmartLockLog.info(TAG, "startReceivingLocationUpdates--use network");
            try {
                mLocationManager.requestLocationUpdates("network", 0, 0.0f, mNetListener);
            } catch (SecurityException e) {
                SmartLockLog.error(TAG, "startReceivingLocationUpdates fail to request location update, ignore" + e.getMessage());
            } catch (IllegalArgumentException e) {
                SmartLockLog.error(TAG, "startReceivingLocationUpdates provider does not exist " + e.getMessage());
            }
            SmartLockLog.info(TAG, "startReceivingLocationUpdates--use gps");
            try {
                mLocationManager.requestLocationUpdates("gps", 0, 0.0f, mGpsListener);
            } catch (SecurityException e) {
                SmartLockLog.error(TAG, "startReceivingLocationUpdates fail to request location update, ignore" + e.getMessage());
            } catch (IllegalArgumentException e) {
                SmartLockLog.error(TAG, "startReceivingLocationUpdates provider does not exist " + e.getMessage());
            }
        }
    }

    /**
     * Removes each continuous listener; a SecurityException on one is logged and the loop goes on
     * to the next.
     */
    private void stopReceivingLocationUpdates() {
        SmartLockLog.info(TAG, "stopReceivingLocationUpdates");
        synchronized (mLock) {
            for (int i = 0; i < mRegisteredListeners.size(); i++) {
                try {
                    mLocationManager.removeUpdates(mRegisteredListeners.get(i));
                } catch (SecurityException e) {
                    SmartLockLog.error(TAG, "stopReceivingLocationUpdates fail to remove location listners, ignore");
                }
            }
        }
        SmartLockLog.debug(TAG, "stopReceivingLocationUpdates end");
    }

    /**
     * Starts a global request only when some provider is enabled and location mode is not off.
     * mStartGlobalFlag keeps repeated calls from posting more than one start until the request
     * ends or fails to register.
     */
    public void requestGlobalLocation() {
        List<String> providers = mLocationManager.getProviders(true);
        int mode = getLocationMode();
        SmartLockLog.debug(TAG, "getLocation--providers:" + providers + ",mode:" + mode + ",mStartGlobalFlag:" + mStartGlobalFlag);
        if (providers != null && providers.size() != 0 && mode != Settings.Secure.LOCATION_MODE_OFF) {
            SmartLockLog.info(TAG, "mStartGlobalFlag = " + mStartGlobalFlag);
            if (!mStartGlobalFlag) {
                mStartGlobalFlag = true;
                DelayedTasks.post(() -> {
                    // providers and mode are captured now, so the posted task uses the values read
                    // at request time.
                    runGlobalLocation(providers, mode);
                });
            }
        }
    }

    public int getLocationMode() {
        // An unset setting reads as LOCATION_MODE_OFF, which makes requestGlobalLocation do
        // nothing.
        return Settings.Secure.getInt(mContext.getContentResolver(), "location_mode", Settings.Secure.LOCATION_MODE_OFF);
    }

    public boolean isInTrustPlace() {
        // Combines the best last-known fix with the stored places. A null fix gives false.
        return isTrustPlaceActive(getLastKnownLocation());
    }

    public void setLocationMode(int mode) {
        CompatUtils.putIntSettingsSecure(mContext, "location_mode", mode);
    }

    /**
     * Both providers share mGlobalListener, so one removeUpdates in stopGlobalLocation ends both.
     * A provider absent from the list is skipped without throwing, and its success flag stays
     * false.
     */
    public void startGlobalLocation(List<String> providers, int mode) {
        boolean gpsLocationSuc = false;
        boolean networkLocationSuc = false;
        try {
            // gps is requested unless the mode is battery saving.
            if (providers.contains("gps") && mode != Settings.Secure.LOCATION_MODE_BATTERY_SAVING) {
                SmartLockLog.info(TAG, "startGlobalLocation--gps");
                // Clearing any pending timeout before arming a new one keeps at most one 90,000 ms
                // (90 s) stop message queued.
                if (mTimeoutHandler.hasMessages(0)) {
                    mTimeoutHandler.removeMessages(0);
                }
                mLocationManager.requestLocationUpdates("gps", 0, 0.0f, mGlobalListener);
                mTimeoutHandler.sendEmptyMessageDelayed(0, 90000);
                gpsLocationSuc = true;
            }
        } catch (SecurityException e) {
            gpsLocationSuc = false;
            SmartLockLog.error(TAG, "startGlobalLocation--gps get an SecurityException:" + e.getMessage());
        } catch (Exception e) {
            gpsLocationSuc = false;
            SmartLockLog.error(TAG, "startGlobalLocation--gps get an exception:" + e.getMessage());
        }
        try {
            // network is requested only outside sensors-only mode and while connected. If gps also
            // succeeded, this clears its timeout and re-arms it, so the 90 s then runs from this
            // request.
            if (providers.contains("network") && mode != Settings.Secure.LOCATION_MODE_SENSORS_ONLY && NetworkUtil.isNetworkConnected(mContext)) {
                SmartLockLog.info(TAG, "startGlobalLocation--network");
                if (mTimeoutHandler.hasMessages(0)) {
                    mTimeoutHandler.removeMessages(0);
                }
                mLocationManager.requestLocationUpdates("network", 0, 0.0f, mGlobalListener);
                mTimeoutHandler.sendEmptyMessageDelayed(0, 90000);
                networkLocationSuc = true;
            }
        } catch (SecurityException e) {
            networkLocationSuc = false;
            SmartLockLog.error(TAG, "startGlobalLocation--network get an SecurityException:" + e.getMessage());
        } catch (Exception e) {
            networkLocationSuc = false;
            SmartLockLog.error(TAG, "startGlobalLocation--network get an exception:" + e.getMessage());
        }
        // The flag is cleared here when neither request was made, so a later requestGlobalLocation
        // can try again.
        if (!gpsLocationSuc && !networkLocationSuc) {
            mStartGlobalFlag = false;
        }
    }

    /**
     * Null and already-registered callbacks are ignored; only the first accepted callback starts
     * provider updates.
     */
    public void addLocationListener(LocationCallback listener) {
        synchronized (mLock) {
            SmartLockLog.debug(TAG, "startLocation--mIsLocating:" + mIsLocating + ",size:" + mLocationCallbacks.size());
            if (!(listener == null || mLocationCallbacks.contains(listener))) {
                mLocationCallbacks.add(listener);
                if (!mIsLocating) {
                    mIsLocating = true;
                    startReceivingLocationUpdates();
                }
            }
        }
    }

    /**
     * Clears the flag first so a new requestGlobalLocation can start, then drops any queued
     * timeout and unregisters the shared global listener from both providers.
     */
    public void stopGlobalLocation() {
        mStartGlobalFlag = false;
        if (mLocationManager != null) {
            SmartLockLog.info(TAG, "stopGlobalLocation");
            try {
                if (mTimeoutHandler.hasMessages(0)) {
                    mTimeoutHandler.removeMessages(0);
                }
                mLocationManager.removeUpdates(mGlobalListener);
            } catch (SecurityException e) {
                SmartLockLog.error(TAG, "stopGlobalLocation fail to remove location listeners, ignore" + e.getMessage());
            }
        }
    }

    /**
     * Continuous updates stop only when the list becomes empty while they are running, so removing
     * an absent callback from an empty idle manager does nothing.
     */
    public void removeLocationListener(LocationCallback listener) {
        synchronized (mLock) {
            mLocationCallbacks.remove(listener);
            if (mLocationCallbacks.size() == 0 && mIsLocating) {
                mIsLocating = false;
                stopReceivingLocationUpdates();
            }
        }
    }
}
