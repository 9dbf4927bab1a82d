// Stand-in for the Google Maps Android API SupportMapFragment: a support-v4 Fragment (inflatable
// from a layout <fragment> tag) whose view is a plain coloured FrameLayout that turns each tap
// (ACTION_UP) into a GoogleMap click. No tiles are loaded and nothing is drawn.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;


import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private static final int LAND_COLOR = 0xFFE8E4DA;

    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            deliverPending();
        }
    };

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapSurface(inflater.getContext(), map);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pending.isEmpty()) {
            mainHandler.post(deliver);
        }
    }

    /**
     * Hands the map to the callback on the main thread: posted, and held back until the
     * fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        // No main-thread check here; Google's getMapAsync throws IllegalStateException when called
        // off the main thread.
        pending.add(callback);
        mainHandler.post(deliver);
    }

    /** The fragment's map, the same instance that getMapAsync delivers. */
    public GoogleMap getGoogleMap() {
        return map;
    }

    private void deliverPending() {
        if (getView() == null) {
            return; // onViewCreated posts again
        }
        while (!pending.isEmpty()) {
            OnMapReadyCallback callback = pending.remove(0);
            callback.onMapReady(map);
        }
    }

    /** The map's on-screen view: a plain background; taps go to the map. */
    static final class MapSurface extends FrameLayout {
        private final GoogleMap map;

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(LAND_COLOR);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Any ACTION_UP counts, even at the end of a drag, whereas Google's map pans on a drag
            // and reports no click.
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.onViewTapped(event.getX(), event.getY(), getWidth(), getHeight());
            }
            return true; // keep receiving the gesture up to ACTION_UP
        }
    }
}
