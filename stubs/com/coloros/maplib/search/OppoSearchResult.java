package com.coloros.maplib.search;

/**
 * Stand-in for the map SDK's search result base: the error code every reply carries.
 */
public class OppoSearchResult {

    public enum ERRORNO {
        NO_ERROR,
        RESULT_NOT_FOUND,
        PERMISSION_UNFINISHED
    }

    public final ERRORNO error;

    public OppoSearchResult(ERRORNO error) {
        this.error = error;
    }
}
