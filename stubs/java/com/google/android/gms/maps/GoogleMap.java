// Stand-in for the Google Maps Android API GoogleMap: keeps the markers, circles and camera the app
// gives it (no tiles are fetched, nothing is drawn), and turns taps on the SupportMapFragment's
// plain view into LatLng points for the OnMapClickListener. The projection is linear: the view
// centre is the camera target and one pixel is 360 / (256 * 2^zoom) degrees on both axes.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<CircleOptions> circles = new ArrayList<CircleOptions>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private OnMapClickListener onMapClickListener;
    private boolean indoorEnabled = true;
    private boolean myLocationEnabled;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /**
     * Returns nothing here; Google's addCircle returns the Circle it adds.
     */
    public void addCircle(CircleOptions options) {
        circles.add(options);
    }

    /** Moves the camera at once (the stand-in does not animate). */
    public void animateCamera(CameraUpdate update) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, update.getZoom()));
        camera = new CameraPosition(update.getTarget(), zoom);
    }

    /** Removes all markers and circles; the camera stays where it is. */
    public void clear() {
        // Google's clear also removes polylines, polygons and overlays; only markers and circles
        // exist here.
        markers.clear();
        circles.clear();
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setIndoorEnabled(boolean enabled) {
        indoorEnabled = enabled;
    }

    public boolean isIndoorEnabled() {
        return indoorEnabled;
    }

    /**
     * Only stores the flag; Google's call throws SecurityException when no location permission is
     * granted.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    // ---- state readers ----

    /** The markers currently on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /** The circles currently on the map, oldest first. */
    public List<CircleOptions> getCircles() {
        return Collections.unmodifiableList(new ArrayList<CircleOptions>(circles));
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    // ---- projection and taps ----

    /** Degrees per pixel at the given zoom. */
    public static double degreesPerPixel(float zoom) {
        return 360.0 / (256.0 * Math.pow(2.0, zoom));
    }

    /** The point under pixel (x, y) of a view of the given size whose centre is the camera target. */
    public LatLng fromScreenLocation(float x, float y, int viewWidth, int viewHeight) {
        double dpp = degreesPerPixel(camera.zoom);
        double lng = camera.target.longitude + (x - viewWidth / 2f) * dpp;
        // Google Maps projects with Web Mercator, so away from the equator these latitudes differ
        // from where the real map would place the tap.
        double lat = camera.target.latitude - (y - viewHeight / 2f) * dpp;
        return new LatLng(lat, lng);
    }

    /** Hands a tap at the given point to the click listener, as a tap on the view would. */
    public void performMapClick(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    void onViewTapped(float x, float y, int viewWidth, int viewHeight) {
        performMapClick(fromScreenLocation(x, y, viewWidth, viewHeight));
    }
}
