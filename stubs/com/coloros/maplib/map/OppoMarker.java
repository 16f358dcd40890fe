package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for a marker the map SDK draws: it keeps the options it was added with.
 */
public class OppoMarker {
    private final OppoLatLng position;
    private final String title;
    private final int icon;

    OppoMarker(OppoMarkerOptions options) {
        position = options.position;
        title = options.title;
        icon = options.icon;
    }

    public OppoLatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "OppoMarker{position=" + position + ", title=" + title + "}";
    }
}
