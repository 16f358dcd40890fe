/*
 * Implements the imported RouteRegistry interface with two concurrent maps, providers and
 * callbacks, created empty.
 */
package app.activity;

import java.util.concurrent.ConcurrentHashMap;

public class LocalRouteRegistry implements com.heytap.epona.RouteRegistry {
    private final ConcurrentHashMap providers = new ConcurrentHashMap();
    private final ConcurrentHashMap callbacks = new ConcurrentHashMap();
}
