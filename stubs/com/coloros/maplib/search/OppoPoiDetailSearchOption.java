package com.coloros.maplib.search;

/** Stand-in for the map SDK's POI detail request: the uid to look up. */
public class OppoPoiDetailSearchOption {
    String poiUid;

    public OppoPoiDetailSearchOption poiUid(String poiUid) {
        this.poiUid = poiUid;
        return this;
    }
}
