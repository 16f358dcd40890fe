/*
 * Treats a map coordinate as usable unless it is null or exactly (0.0, 0.0), and logs each
 * rejection.
 */
package app.map;

import com.coloros.maplib.model.OppoLatLng;

import app.util.SmartLockLog;

public abstract class MapUtils {
    public static boolean isValidLatLng(OppoLatLng oppoLatLng) {
        // One nonzero coordinate is enough, so (0.0, 12.5) passes; NaN also passes.
        if (oppoLatLng != null && (oppoLatLng.getLatitude() != 0.0 || oppoLatLng.getLongitude() != 0.0)) {
            return true;
        }

        SmartLockLog.verbose("MapUtil", "isEffective--no effective--latLng:" + oppoLatLng);

        return false;
    }
    
}
