package com.coloros.maplib.search;

/** Stand-in for the map SDK's suggestion reply listener. */
public interface OppoOnGetSuggestionResultListener {
    void onGetSuggestionResult(OppoSuggestionResult result);
}
