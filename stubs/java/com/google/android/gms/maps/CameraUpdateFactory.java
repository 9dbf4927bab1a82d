// Stand-in for the Google Maps Android API CameraUpdateFactory: builds CameraUpdate objects.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /**
     * Google's version throws before Maps is initialized.
     */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        if (latLng == null) {
            throw new NullPointerException("latLng must not be null");
        }
        return new CameraUpdate(latLng, zoom);
    }
}
