/*
 * Call setData, then addToMap, then zoomToSpan. zoomToSpan reads only the markers that addToMap
 * placed, not the result itself. A tap comes back through onMarkerClick, which finds the marker's
 * list position and passes it on as the place index.
 */
package app.map;

import com.coloros.maplib.map.OppoMap;
import com.coloros.maplib.map.OppoMarker;
import com.coloros.maplib.map.OppoMarkerOptions;
import com.coloros.maplib.model.OppoLatLng;
import com.coloros.maplib.model.OppoMapStatus;
import com.coloros.maplib.search.OppoPoiInfo;
import com.coloros.maplib.search.OppoPoiResult;

import java.util.ArrayList;
import java.util.List;

import app.res.DrawableIds;

/**
 * Shows a POI search result on a map, one marker per place, and tells which place a tapped marker
 * stands for through onPoiClick with the place's index in the result.
 */
public class PoiMarkerListener implements OppoMap.OnMarkerClickListener {
    private final OppoMap map;
    /** Index i holds the marker of place i, or null for a place without a location. */
    private final List<OppoMarker> markers = new ArrayList<>();
    private OppoPoiResult poiResult;

    public PoiMarkerListener(OppoMap map) {
        this.map = map;
    }

    public void setData(OppoPoiResult poiResult) {
        this.poiResult = poiResult;
    }

    public OppoPoiResult getPoiResult() {
        return poiResult;
    }

    public void addToMap() {
        // Cleared first, so a call with no map or no places leaves the list empty and a repeat
        // call doesn't append to the old entries.
        markers.clear();
        if (map == null || poiResult == null || poiResult.getAllPoi() == null) {
            return;
        }
        for (OppoPoiInfo poi : poiResult.getAllPoi()) {
            OppoMarker marker = null;
            if (poi != null && poi.getLocation() != null) {
                marker = map.addMarker(new OppoMarkerOptions().position(poi.getLocation())
                        .title(poi.getName()).icon(DrawableIds.map_landmark));
            }
            // Null is added as well, so that a list index always equals the index of the place in
            // getAllPoi.
            markers.add(marker);
        }
    }

    /**
     * Centres the map on the middle of the markers, zoomed so that their larger span in degrees
     * fits the 360 degrees of zoom level 0, halved at each level (3 to 19).
     */
    public void zoomToSpan() {
        // The bounds start inverted so the first real marker sets them. If no marker exists,
        // minLat stays above maxLat and the method returns.
        double minLat = 90, maxLat = -90, minLng = 180, maxLng = -180;
        for (OppoMarker marker : markers) {
            if (marker != null) {
                OppoLatLng position = marker.getPosition();
                minLat = Math.min(minLat, position.getLatitude());
                maxLat = Math.max(maxLat, position.getLatitude());
                minLng = Math.min(minLng, position.getLongitude());
                maxLng = Math.max(maxLng, position.getLongitude());
            }
        }
        if (map == null || minLat > maxLat) {
            return;
        }
        // Latitude and longitude spans are compared as plain degrees, and the larger one decides
        // the zoom.
        double span = Math.max(maxLat - minLat, maxLng - minLng);
        // Example: markers 0.5 degrees apart give log2(360 / 0.5) = log2(720), about 9.49. A
        // single marker has span 0 and gets 19.
        double zoom = span > 0 ? Math.log(360 / span) / Math.log(2) : 19;
        map.setMapStatus(new OppoMapStatus.Builder()
                .target(new OppoLatLng((minLat + maxLat) / 2, (minLng + maxLng) / 2))
                .zoom((float) Math.max(3, Math.min(19, zoom))).build());
    }

    @Override
    public boolean onMarkerClick(OppoMarker marker) {
        // A marker that wasn't added here gives -1, and the click is reported as not handled.
        int index = marker == null ? -1 : markers.indexOf(marker);
        return index >= 0 && onPoiClick(index);
    }

    /** Told the index of the tapped place; true when it was handled. */
    public boolean onPoiClick(int index) {
        // Returns false unless a subclass overrides it.
        return false;
    }
}
