package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's marker description: it keeps the position; the plain map view draws
 * no title or icon, so those are taken and dropped.
 */
public class OppoMarkerOptions {
    OppoLatLng position;

    public OppoMarkerOptions position(OppoLatLng position) {
        this.position = position;
        return this;
    }

    public OppoMarkerOptions title(String title) {
        return this;
    }

    public OppoMarkerOptions icon(int icon) {
        return this;
    }
}
