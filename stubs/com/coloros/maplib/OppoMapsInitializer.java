package com.coloros.maplib;

import android.content.Context;

/**
 * Stand-in for the map SDK's initialiser (not served by any registry). The real one hands the
 * provider type and key to the map server, which is not rebuilt here; this one only refuses a
 * missing context and remembers the type, whose coordinates the SDK's converter gives.
 */
public final class OppoMapsInitializer {

    private static String type;

    private OppoMapsInitializer() {
    }

    public static void initialize(Context context, String type, String key) throws MapException {
        if (context == null) {
            throw new MapException("context is null");
        }
        OppoMapsInitializer.type = type;
    }

    public static String getType() {
        return type;
    }
}
