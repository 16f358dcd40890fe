package com.coloros.maplib.search;

/** Stand-in for the map SDK's geocoder reply listener. */
public interface OppoOnGetGeoCoderResultListener {
    void onGetGeoCodeResult(OppoGeoCodeResult result);

    void onGetReverseGeoCodeResult(OppoReverseGeoCodeResult result);
}
