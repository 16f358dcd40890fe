package com.coloros.maplib.search;

import android.location.Location;

import com.coloros.maplib.OppoLatLonConverter;
import com.coloros.maplib.OppoMapsInitializer;
import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's coordinate converter: a GPS (WGS-84) point into the coordinates of
 * the map the SDK was initialised for, BD-09 for "baidu_map" and GCJ-02 otherwise, with the
 * formulas of {@link OppoLatLonConverter}.
 */
public class OppoCoordinateConverter {

    public enum CoordType {
        GPS
    }

    private OppoLatLng source;

    /** GPS is the only source there is. */
    public OppoCoordinateConverter from(CoordType type) {
        return this;
    }

    public OppoCoordinateConverter coord(OppoLatLng source) {
        this.source = source;
        return this;
    }

    /** Null without a point. */
    public OppoLatLng convert() {
        if (source == null) {
            return null;
        }
        OppoLatLonConverter converter = OppoLatLonConverter.getInstance(null);
        Location converted = "baidu_map".equals(OppoMapsInitializer.getType())
                ? converter.convertGPSToBaidu(source.getLatitude(), source.getLongitude())
                : converter.convertGPSToAmap(null, source.getLatitude(), source.getLongitude());
        return new OppoLatLng(converted.getLatitude(), converted.getLongitude());
    }
}
