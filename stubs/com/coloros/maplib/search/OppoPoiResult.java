package com.coloros.maplib.search;

import java.util.List;

/**
 * Stand-in for the map SDK's POI search reply: the places found.
 */
public class OppoPoiResult extends OppoSearchResult {
    private final List<OppoPoiInfo> allPoi;

    public OppoPoiResult(ERRORNO error, List<OppoPoiInfo> allPoi) {
        super(error);
        this.allPoi = allPoi;
    }

    public List<OppoPoiInfo> getAllPoi() {
        return allPoi;
    }
}
