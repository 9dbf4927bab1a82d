// Stand-in for the Google Maps Android API SupportMapFragment: a support-v4 Fragment (inflatable
// from a layout <fragment> tag) whose view is a plain coloured FrameLayout that draws the map's
// circles and markers and turns each tap (ACTION_UP) into a GoogleMap click. No tiles are loaded.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.Marker;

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
        MapSurface surface = new MapSurface(inflater.getContext(), map);
        map.attachView(surface);
        return surface;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pending.isEmpty()) {
            mainHandler.post(deliver);
        }
    }

    @Override
    public void onDestroyView() {
        map.attachView(null);
        super.onDestroyView();
    }

    /**
     * Hands the map to the callback on the main thread: posted, and held back until the
     * fragment's view exists.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (callback == null) {
            throw new NullPointerException("callback must not be null");
        }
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

    /** The map's on-screen view: background colour, circles and marker dots; taps go to the map. */
    static final class MapSurface extends FrameLayout {
        private final GoogleMap map;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        MapSurface(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            setBackgroundColor(LAND_COLOR);
            setWillNotDraw(false);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                map.onViewTapped(event.getX(), event.getY(), getWidth(), getHeight());
            }
            return true; // keep receiving the gesture up to ACTION_UP
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = getWidth();
            int h = getHeight();
            float density = getResources().getDisplayMetrics().density;
            double metersPerPixel = map.metersPerPixel();
            for (Circle circle : map.getCircles()) {
                float cx = map.screenX(circle.getCenter(), w);
                float cy = map.screenY(circle.getCenter(), h);
                float r = (float) (circle.getRadius() / metersPerPixel);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.getFillColor());
                canvas.drawCircle(cx, cy, r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.getStrokeWidth());
                paint.setColor(circle.getStrokeColor());
                canvas.drawCircle(cx, cy, r, paint);
            }
            float markerRadius = 8f * density;
            for (Marker marker : map.getMarkers()) {
                float mx = map.screenX(marker.getPosition(), w);
                float my = map.screenY(marker.getPosition(), h);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.HSVToColor(new float[]{marker.getIcon().getHue(), 1f, 1f}));
                canvas.drawCircle(mx, my - markerRadius, markerRadius, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(density);
                paint.setColor(Color.DKGRAY);
                canvas.drawCircle(mx, my - markerRadius, markerRadius, paint);
            }
        }
    }
}
