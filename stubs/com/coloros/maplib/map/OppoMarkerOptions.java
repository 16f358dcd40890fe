package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's marker description: position, title and icon resource, as given.
 */
public class OppoMarkerOptions {
    OppoLatLng position;
    String title;
    int icon;

    public OppoMarkerOptions position(OppoLatLng position) {
        this.position = position;
        return this;
    }

    public OppoMarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public OppoMarkerOptions icon(int icon) {
        this.icon = icon;
        return this;
    }
}
