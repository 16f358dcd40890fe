package com.coloros.maplib.model;

/**
 * Stand-in for the map SDK's coordinate pair (not served by any registry).
 */
public class OppoLatLng {

    private final double latitude;
    private final double longitude;

    public OppoLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "latitude: " + latitude + ", longitude: " + longitude;
    }
}
