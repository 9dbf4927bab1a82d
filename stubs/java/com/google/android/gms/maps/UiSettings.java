// Stand-in for the Google Maps Android API UiSettings: the map's UI switches, accepted and unused
// (the plain stand-in map draws no controls).
package com.google.android.gms.maps;

public final class UiSettings {

    public void setIndoorLevelPickerEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setCompassEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setAllGesturesEnabled(boolean enabled) {
    }
}
