// Stand-in for the Google Maps Android API BitmapDescriptor: here a marker icon is just the hue
// of a default marker pin.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    private final float hue;

    BitmapDescriptor(float hue) {
        this.hue = hue;
    }

    /**
     * The library BitmapDescriptor exposes no hue.
     */
    public float getHue() {
        return hue;
    }
}
