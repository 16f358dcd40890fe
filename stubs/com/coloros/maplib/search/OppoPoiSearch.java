package com.coloros.maplib.search;

/**
 * Stand-in for the map SDK's POI search: a detail request finds the uid in {@link PlaceIndex}.
 */
public class OppoPoiSearch {
    private OppoOnGetPoiSearchResultListener listener;

    public static OppoPoiSearch newInstance() {
        return new OppoPoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OppoOnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchPoiDetail(OppoPoiDetailSearchOption option) {
        OppoPoiDetailResult result = new OppoPoiDetailResult(PlaceIndex.find(option.poiUid));
        PlaceIndex.post(() -> {
            if (listener != null) {
                listener.onGetPoiDetailResult(result);
            }
        });
    }

    /** Replies still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
