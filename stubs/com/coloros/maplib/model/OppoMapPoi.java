package com.coloros.maplib.model;

/**
 * Stand-in for the map SDK's point of interest that a tap on the map hits: its uid, name and
 * position, as given.
 */
public class OppoMapPoi {
    private final String uid;
    private final String name;
    private final OppoLatLng position;

    public OppoMapPoi(String uid, String name, OppoLatLng position) {
        this.uid = uid;
        this.name = name;
        this.position = position;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public OppoLatLng getPosition() {
        return position;
    }

    @Override
    public String toString() {
        return "OppoMapPoi{uid=" + uid + ", name=" + name + ", position=" + position + "}";
    }
}
