package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's reverse geocode reply: the asked point with the address and city of
 * the nearest known place.
 */
public class OppoReverseGeoCodeResult extends OppoSearchResult {
    private final OppoLatLng location;
    private final OppoPoiInfo nearest;

    OppoReverseGeoCodeResult(OppoLatLng location, OppoPoiInfo nearest) {
        super(nearest != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
        this.location = location;
        this.nearest = nearest;
    }

    public OppoLatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return nearest != null ? nearest.getAddress() : null;
    }

    public String getCity() {
        return nearest != null ? nearest.getCity() : null;
    }
}
