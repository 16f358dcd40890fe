package com.coloros.maplib.map;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the map SDK's map view, which renders tiles. This one is a plain View that holds
 * its {@link OppoMap}; the lifecycle calls have nothing to start or stop.
 */
public class OppoMapView extends View {
    private final OppoMap map = new OppoMap();
    private boolean scaleControlShown;
    private boolean zoomControlsShown;

    public OppoMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OppoMap getMap() {
        return map;
    }

    public void showScaleControl(boolean show) {
        scaleControlShown = show;
    }

    public void showZoomControls(boolean show) {
        zoomControlsShown = show;
    }

    public void onCreate(Context context, Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
