// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** A camera change: a new target, a new zoom, or both (null for the parts left unchanged). */
public final class CameraUpdate {
    private final LatLng target;
    private final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    /**
     * The real CameraUpdate has no such public getters.
     */
    public LatLng getTarget() {
        return target;
    }

    public Float getZoom() {
        return zoom;
    }
}
