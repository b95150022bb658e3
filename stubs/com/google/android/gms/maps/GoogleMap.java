// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Keeps the markers added and the last camera position instead of drawing them. */
public class GoogleMap {
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng cameraTarget;
    private float cameraZoom = 2f;

    public GoogleMap() {
    }

    /** Records the marker. The options object is kept as passed, not copied. */
    public void addMarker(MarkerOptions options) {
        // Returns nothing here, where the real addMarker returns a Marker.
        markers.add(options);
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    public void animateCamera(CameraUpdate update) {
        // Applied at once here; the real animateCamera moves the camera over time.
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.getTarget() != null) {
            cameraTarget = update.getTarget();
        }
        if (update.getZoom() != null) {
            cameraZoom = update.getZoom();
        }
    }

    /** Markers in the order they were added. */
    public List<MarkerOptions> getMarkers() {
        return Collections.unmodifiableList(markers);
    }

    /** Last camera target, or null when the camera was never moved. */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** Last camera zoom; 2 until a zoom is set. */
    public float getCameraZoom() {
        return cameraZoom;
    }
}
