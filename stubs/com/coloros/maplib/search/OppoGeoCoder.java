package com.coloros.maplib.search;

/**
 * Stand-in for the map SDK's geocoder: a reverse geocode names a point after the nearest place of
 * {@link PlaceIndex}.
 */
public class OppoGeoCoder {
    private OppoOnGetGeoCoderResultListener listener;

    public static OppoGeoCoder newInstance() {
        return new OppoGeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OppoOnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public void reverseGeoCode(OppoReverseGeoCodeOption option) {
        OppoReverseGeoCodeResult result =
                new OppoReverseGeoCodeResult(option.location, PlaceIndex.nearest(option.location));
        PlaceIndex.post(() -> {
            if (listener != null) {
                listener.onGetReverseGeoCodeResult(result);
            }
        });
    }

    /** Replies still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
