package com.coloros.maplib;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's geometry helpers (not served by any registry): the great-circle
 * distance by the haversine formula.
 */
public final class OppoMapUtils {

    private static final double EARTH_RADIUS = 6378137.0;

    private OppoMapUtils() {
    }

    /** Metres between the two points on a sphere of the WGS-84 equatorial radius. */
    public static double getDistance(OppoLatLng start, OppoLatLng end) {
        double lat1 = Math.toRadians(start.getLatitude());
        double lat2 = Math.toRadians(end.getLatitude());
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(end.getLongitude() - start.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }
}
