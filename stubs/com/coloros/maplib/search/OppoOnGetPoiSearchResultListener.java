package com.coloros.maplib.search;

/** Stand-in for the map SDK's POI search reply listener. */
public interface OppoOnGetPoiSearchResultListener {
    void onGetPoiResult(OppoPoiResult result);

    void onGetPoiDetailResult(OppoPoiDetailResult result);
}
