package com.heytap.epona;

/**
 * Stand-in for the device framework's inter-app route registry type (not served by any registry):
 * app.activity.LocalRouteRegistry implements it; no member of it is called.
 */
public interface RouteRegistry {
}
