package com.coloros.maplib.search;

import android.os.Handler;
import android.os.Looper;

import com.coloros.maplib.OppoMapUtils;
import com.coloros.maplib.model.OppoLatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The map SDK stand-in's search server: a small in-memory index of places, in the map's
 * coordinates, that a test or a try fills. {@link OppoGeoCoder}, {@link OppoPoiSearch} and
 * {@link OppoSuggestionSearch} answer from it, each reply posted on the main looper.
 */
public final class PlaceIndex {
    private static final List<OppoPoiInfo> PLACES = new ArrayList<>();

    private PlaceIndex() {
    }

    public static void add(OppoPoiInfo place) {
        PLACES.add(place);
    }

    public static void clear() {
        PLACES.clear();
    }

    /** Places whose name contains the keyword, ignoring case, within the city when one is given. */
    static List<OppoSuggestionResult.SuggestionInfo> suggest(String keyword, String city) {
        List<OppoSuggestionResult.SuggestionInfo> found = new ArrayList<>();
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        for (OppoPoiInfo place : PLACES) {
            if (place.getName().toLowerCase(Locale.ROOT).contains(key)
                    && (city == null || city.equalsIgnoreCase(place.getCity()))) {
                OppoSuggestionResult.SuggestionInfo info = new OppoSuggestionResult.SuggestionInfo();
                info.key = place.getName();
                info.city = place.getCity();
                info.uid = place.getUid();
                info.pt = place.getLocation();
                found.add(info);
            }
        }
        return found;
    }

    static OppoPoiInfo find(String uid) {
        for (OppoPoiInfo place : PLACES) {
            if (place.getUid().equals(uid)) {
                return place;
            }
        }
        return null;
    }

    static OppoPoiInfo nearest(OppoLatLng point) {
        OppoPoiInfo nearest = null;
        double best = Double.MAX_VALUE;
        for (OppoPoiInfo place : PLACES) {
            double distance = OppoMapUtils.getDistance(point, place.getLocation());
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    static void post(Runnable reply) {
        new Handler(Looper.getMainLooper()).post(reply);
    }
}
