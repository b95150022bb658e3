// Small stand-in for the Google Maps Android API, used here under Robolectric, which draws no map.
// It holds only what the app calls and keeps the state so that tests can read it back.
package com.google.android.gms.maps.model;

/** A marker image; here only the hue of a default marker, in degrees. */
public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * The real BitmapDescriptor exposes no hue.
     */
    public float getHue() {
        return hue;
    }
}
