package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's place record: one entry of {@link PlaceIndex} and of a POI reply.
 */
public class OppoPoiInfo {
    private final String uid;
    private final String name;
    private final String city;
    private final String address;
    private final OppoLatLng location;

    public OppoPoiInfo(String uid, String name, String city, String address, OppoLatLng location) {
        this.uid = uid;
        this.name = name;
        this.city = city;
        this.address = address;
        this.location = location;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public OppoLatLng getLocation() {
        return location;
    }
}
