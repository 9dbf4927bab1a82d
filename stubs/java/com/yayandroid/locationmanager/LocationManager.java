// Stand-in for the LocationManager library's LocationManager: get() asks Android's location service
// for the newest last-known fix among the enabled providers and reports it to the listener
// (onLocationChanged), or reports onLocationFailed(FAIL_NO_LOCATION) when there is none or the
// location permission is missing. With keepTracking it then also listens for updates from those
// providers on the main thread. cancel() stops delivery: nothing more reaches the listener until
// get() is called again.
package com.yayandroid.locationmanager;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Looper;

import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

import java.util.List;

public class LocationManager {
    /** No provider had a fix (or the location permission is missing). */
    public static final int FAIL_NO_LOCATION = 1;

    private final Context context;
    private final LocationConfiguration configuration;
    private final LocationBaseActivity listener;
    private boolean active;
    private LocationListener updates;

    private LocationManager(Builder builder) {
        context = builder.context;
        listener = builder.listener;
        LocationConfiguration config = builder.configuration;
        if (config == null && listener != null) {
            config = listener.getLocationConfiguration();
        }
        configuration = config;
    }

    public static class Builder {
        private final Context context;
        private LocationConfiguration configuration;
        private LocationBaseActivity listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            this.configuration = configuration;
            return this;
        }

        public Builder notify(LocationBaseActivity listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            if (context == null) {
                throw new IllegalStateException("A context is required");
            }
            return new LocationManager(this);
        }
    }

    /** Requests a location; the result is delivered before this returns. */
    public void get() {
        cancel();
        active = true;
        android.location.LocationManager service =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        List<String> providers = null;
        if (service != null) {
            try {
                providers = service.getProviders(true);
            } catch (SecurityException e) {
                providers = null;
            }
        }
        if (providers != null) {
            for (String provider : providers) {
                Location fix;
                try {
                    fix = service.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    fix = null;
                }
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        }
        if (newest != null) {
            deliver(newest);
        } else if (active && listener != null) {
            listener.onLocationFailed(FAIL_NO_LOCATION);
        }
        if (active && configuration != null && configuration.keepTracking()
                && service != null && providers != null) {
            track(service, providers);
        }
    }

    /** Stops delivering results (and any tracking) for the current request. */
    public void cancel() {
        active = false;
        if (updates != null) {
            android.location.LocationManager service =
                    (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (service != null) {
                service.removeUpdates(updates);
            }
            updates = null;
        }
    }

    private void deliver(Location location) {
        if (active && listener != null) {
            listener.onLocationChanged(location);
        }
    }

    private void track(android.location.LocationManager service, List<String> providers) {
        updates = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                deliver(location);
            }

            @Override
            @SuppressWarnings("deprecation")
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : providers) {
            try {
                service.requestLocationUpdates(provider, 0L, 0f, updates, Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission for this provider: nothing to track
            } catch (IllegalArgumentException e) {
                // provider gone meanwhile
            }
        }
    }
}
