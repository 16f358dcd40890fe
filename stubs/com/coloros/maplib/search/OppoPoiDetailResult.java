package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

/**
 * Stand-in for the map SDK's POI detail reply: the place found for a uid, or none.
 */
public class OppoPoiDetailResult extends OppoSearchResult {
    private final OppoPoiInfo poi;

    OppoPoiDetailResult(OppoPoiInfo poi) {
        super(poi != null ? ERRORNO.NO_ERROR : ERRORNO.RESULT_NOT_FOUND);
        this.poi = poi;
    }

    public String getUid() {
        return poi != null ? poi.getUid() : null;
    }

    public String getName() {
        return poi != null ? poi.getName() : null;
    }

    public String getCity() {
        return poi != null ? poi.getCity() : null;
    }

    public String getAddress() {
        return poi != null ? poi.getAddress() : null;
    }

    public OppoLatLng getLocation() {
        return poi != null ? poi.getLocation() : null;
    }
}
