package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for a marker the map SDK draws: it keeps the position it was added at.
 */
public class OppoMarker {
    private final OppoLatLng position;

    OppoMarker(OppoMarkerOptions options) {
        position = options.position;
    }

    public OppoLatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "OppoMarker{position=" + position + "}";
    }
}
