package com.coloros.maplib.search;

/** Stand-in for the map SDK's suggestion request: the typed keyword, optionally within a city. */
public class OppoSuggestionSearchOption {
    String keyword;
    String city;

    public OppoSuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public OppoSuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }
}
