package com.coloros.maplib.search;

/**
 * Stand-in for the map SDK's forward geocode reply; the pages never ask for one.
 */
public class OppoGeoCodeResult extends OppoSearchResult {

    public OppoGeoCodeResult(ERRORNO error) {
        super(error);
    }
}
