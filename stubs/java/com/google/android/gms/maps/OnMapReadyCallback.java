// Stand-in for the Google Maps Android API OnMapReadyCallback: receives the GoogleMap handed out by
// SupportMapFragment.getMapAsync.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
