package com.coloros.maplib.map;

import com.coloros.maplib.model.OppoLatLng;
import com.coloros.maplib.model.OppoMapPoi;
import com.coloros.maplib.model.OppoMapStatus;
import com.coloros.maplib.model.OppoMyLocationData;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the map SDK's map, which a renderer draws. This one only keeps what it is given:
 * markers, camera status, the location dot, the display switches and the tap listeners, which a
 * renderer (or a test) calls when the map or a marker is tapped.
 */
public class OppoMap {

    public interface OnMapClickListener {
        void onMapClick(OppoLatLng latLng);

        boolean onMapPoiClick(OppoMapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(OppoMarker marker);
    }

    private final List<OppoMarker> markers = new ArrayList<>();
    private OppoMapStatus mapStatus;
    private OppoMyLocationData myLocationData;
    private boolean myLocationEnabled;
    private boolean mapPoiShown;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;

    public OppoMarker addMarker(OppoMarkerOptions options) {
        OppoMarker marker = new OppoMarker(options);
        markers.add(marker);
        return marker;
    }

    /** Removes every marker. */
    public void clear() {
        markers.clear();
    }

    public List<OppoMarker> getMarkers() {
        return markers;
    }

    public void setMapStatus(OppoMapStatus status) {
        mapStatus = status;
    }

    /** With nothing to animate, the status is taken at once. */
    public void animateMapStatus(OppoMapStatus status, int durationMs) {
        mapStatus = status;
    }

    public OppoMapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMyLocationData(OppoMyLocationData data) {
        myLocationData = data;
    }

    public OppoMyLocationData getMyLocationData() {
        return myLocationData;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void showMapPoi(boolean show) {
        mapPoiShown = show;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return onMapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return onMarkerClickListener;
    }
}
