package com.coloros.maplib.search;

/**
 * Stand-in for the map SDK's suggestion search: the places of {@link PlaceIndex} whose names
 * contain the keyword.
 */
public class OppoSuggestionSearch {
    private OppoOnGetSuggestionResultListener listener;

    public static OppoSuggestionSearch newInstance() {
        return new OppoSuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OppoOnGetSuggestionResultListener listener) {
        this.listener = listener;
    }

    public void requestSuggestion(OppoSuggestionSearchOption option) {
        OppoSuggestionResult result =
                new OppoSuggestionResult(PlaceIndex.suggest(option.keyword, option.city));
        PlaceIndex.post(() -> {
            if (listener != null) {
                listener.onGetSuggestionResult(result);
            }
        });
    }

    /** Replies still on their way are dropped. */
    public void destroy() {
        listener = null;
    }
}
