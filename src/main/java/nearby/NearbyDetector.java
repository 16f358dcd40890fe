/*
 * Adds place logic to ActiveLockController. Each override calls the superclass first and then asks
 * MapLocationManager for a global fix. isActiveMode combines the manager's checked flag with
 * MapLocationManager.isInTrustPlace.
 */
package nearby;

import android.content.Context;

import com.coloros.smartlock.mode.places.MapLocationManager;

import app.lock.ActiveLockController;
import app.map.TrustPlaceManager;

/**
 * Trusted-place detector (type 256): active while places are checked and the last fix lies within
 * 50 m of a stored place. Starting it, and each lock, asks for a fresh global fix.
 */
public class NearbyDetector extends ActiveLockController {

    public NearbyDetector(Context context) {
        super(context);
        tag = "NearbyDetector";
    }

    @Override
    public int getType() {
        return 256;
    }

    @Override
    public int getCount() {
        // Counted from the manager's list on every call, so the count follows places added or
        // removed after start.
        return TrustPlaceManager.get(context).getPlaceInfoList().size();
    }

    @Override
    public void start() {
        super.start();
        MapLocationManager.getInstance(context).requestGlobalLocation();
    }

    @Override
    public void onLockStateChanged(int newState) {
        super.onLockStateChanged(newState);
        if (newState == 65537) {
            MapLocationManager.getInstance(context).requestGlobalLocation();
        }
    }

    @Override
    public boolean isActiveMode() {
        // Recomputed on each call and also stored in the inherited active field. The && skips the
        // location check when places are unchecked.
        active = TrustPlaceManager.get(context).isTrustPlaceChecked()
                && MapLocationManager.getInstance(context).isInTrustPlace();
        return active;
    }
}
