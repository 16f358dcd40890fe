package com.coloros.maplib;

/**
 * Stand-in for the map SDK's checked error (not served by any registry): thrown when the SDK
 * cannot be initialised.
 */
public class MapException extends Exception {

    public MapException(String message) {
        super(message);
    }
}
