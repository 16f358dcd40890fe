/*
 * Ranks two fixes so a caller keeps whichever isBetterLocation favours.
 */
package app.util;

import android.location.Location;
import android.text.TextUtils;

/**
 * Chooses between two fixes by age, accuracy and provider.
 */
public final class LocationUtils {

    /**
     * 120000 ms, in the unit of Location.getTime.
     */
    private static final long TWO_MINUTES = 2 * 60 * 1000;

    private LocationUtils() {
    }

    /**
     * A fix is better than none; a fix more than two minutes newer wins, one more than two minutes
     * older loses; otherwise the more accurate wins, a newer one of equal accuracy wins, and a newer
     * one that is less accurate by at most 200 m wins when it comes from the same provider.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        if (location == null) {
            return false;
        }
        if (currentBestLocation == null) {
            return true;
        }
        // A positive delta means location is the newer fix.
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta > TWO_MINUTES) {
            return true;
        } else if (timeDelta < -TWO_MINUTES) {
            return false;
        }
        boolean isNewer = timeDelta > 0;
        // Truncated to int, so accuracies of 10.0 m and 10.6 m count as equal. Example: a fix 30 s
        // newer at 150 m against 20 m gives 130, which wins only from the same provider.
        int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
        if (accuracyDelta < 0) {
            return true;
        } else if (isNewer && accuracyDelta == 0) {
            return true;
        }
        return isNewer && accuracyDelta <= 200
                && TextUtils.equals(location.getProvider(), currentBestLocation.getProvider());
    }
}
