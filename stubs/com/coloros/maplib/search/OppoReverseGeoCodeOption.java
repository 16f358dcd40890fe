package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

/** Stand-in for the map SDK's reverse geocode request: the point to name. */
public class OppoReverseGeoCodeOption {
    OppoLatLng location;

    public OppoReverseGeoCodeOption location(OppoLatLng location) {
        this.location = location;
        return this;
    }
}
