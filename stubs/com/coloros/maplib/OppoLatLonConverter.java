package com.coloros.maplib;

import android.content.Context;
import android.location.Location;

/**
 * Stand-in for the map SDK's coordinate converter (not served by any registry), with the published
 * formulas: GPS (WGS-84) to GCJ-02 on the Krasovsky ellipsoid (points outside China unchanged), and
 * GCJ-02 to BD-09 and back.
 */
public final class OppoLatLonConverter {

    private static final double SEMI_MAJOR_AXIS = 6378245.0;
    private static final double ECCENTRICITY_SQUARED = 0.00669342162296594323;
    private static final double X_PI = Math.PI * 3000.0 / 180.0;
    private static OppoLatLonConverter instance;

    private OppoLatLonConverter() {
    }

    public static synchronized OppoLatLonConverter getInstance(Context context) {
        if (instance == null) {
            instance = new OppoLatLonConverter();
        }
        return instance;
    }

    public Location convertGPSToAmap(Context context, double lat, double lng) {
        double[] gcj = wgsToGcj(lat, lng);
        return location(gcj[0], gcj[1]);
    }

    public Location convertGPSToBaidu(double lat, double lng) {
        double[] gcj = wgsToGcj(lat, lng);
        return convertAmapToBaidu(gcj[0], gcj[1]);
    }

    public Location convertAmapToBaidu(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
        return location(z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065);
    }

    public Location convertBaiduToAmap(Context context, double lat, double lng) {
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        return location(z * Math.sin(theta), z * Math.cos(theta));
    }

    private static double[] wgsToGcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) {
            return new double[]{lat, lng};
        }
        double x = lng - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + waves(x) + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLng = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + waves(x) + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = lat / 180.0 * Math.PI;
        double magic = 1 - ECCENTRICITY_SQUARED * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        dLat = (dLat * 180.0) / ((SEMI_MAJOR_AXIS * (1 - ECCENTRICITY_SQUARED)) / (magic * sqrtMagic) * Math.PI);
        dLng = (dLng * 180.0) / (SEMI_MAJOR_AXIS / sqrtMagic * Math.cos(radLat) * Math.PI);
        return new double[]{lat + dLat, lng + dLng};
    }

    private static double waves(double x) {
        return (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
    }

    private static Location location(double lat, double lng) {
        Location location = new Location("converter");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }
}
