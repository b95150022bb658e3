// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps;

/** Receives the map once the fragment has one. */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
