package com.coloros.maplib.search;

import com.coloros.maplib.model.OppoLatLng;

import java.util.List;

/**
 * Stand-in for the map SDK's suggestion reply: the places whose names match the typed keyword.
 */
public class OppoSuggestionResult extends OppoSearchResult {

    public static class SuggestionInfo {
        public String key;
        public String city;
        public String district;
        public String uid;
        public OppoLatLng pt;
    }

    private final List<SuggestionInfo> allSuggestions;

    OppoSuggestionResult(List<SuggestionInfo> allSuggestions) {
        super(allSuggestions.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
        this.allSuggestions = allSuggestions;
    }

    public List<SuggestionInfo> getAllSuggestions() {
        return allSuggestions;
    }
}
