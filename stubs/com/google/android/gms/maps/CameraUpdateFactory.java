// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Builds camera updates. */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        // The real factory throws until Maps is initialized; this one never does.
        return new CameraUpdate(latLng, zoom);
    }
}
