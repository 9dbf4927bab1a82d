// Stand-in for the Google Maps Android API Marker: a marker placed on a GoogleMap. It copies the
// options when added, so later changes to the same MarkerOptions do not move it.
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon() != null ? options.getIcon() : BitmapDescriptorFactory.defaultMarker();
    }

    public LatLng getPosition() {
        return position;
    }

    /**
     * The library Marker has setIcon but no getIcon.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }
}
