// Stand-in for the LocationManager library's LocationManager: get() asks Android's location service
// for the newest last-known fix among the enabled providers and reports it to the listener on the
// main thread (onLocationChanged), or reports onLocationFailed(FAIL_NO_LOCATION) when there is none
// or the location permission is missing. After cancel() nothing more is delivered. The
// configuration is accepted; the app asks for one fix, so no tracking is done.
package com.yayandroid.locationmanager;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.yayandroid.locationmanager.base.LocationBaseActivity;
import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public class LocationManager {
    /** No provider had a fix (or the location permission is missing). */
    public static final int FAIL_NO_LOCATION = 1;

    private final Context context;
    private final LocationBaseActivity listener;
    private boolean active;

    private LocationManager(Builder builder) {
        context = builder.context;
        listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private LocationBaseActivity listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder configuration(LocationConfiguration configuration) {
            return this;
        }

        public Builder notify(LocationBaseActivity listener) {
            this.listener = listener;
            return this;
        }

        public LocationManager build() {
            return new LocationManager(this);
        }
    }

    /** Requests a location; the result is posted to the main thread. */
    public void get() {
        active = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location fix = newestFix();
                if (!active) {
                    return;
                }
                if (fix != null) {
                    listener.onLocationChanged(fix);
                } else {
                    listener.onLocationFailed(FAIL_NO_LOCATION);
                }
            }
        });
    }

    public void cancel() {
        active = false;
    }

    private Location newestFix() {
        android.location.LocationManager service =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        try {
            for (String provider : service.getProviders(true)) {
                // Only cached fixes are read and no update is requested, unlike the library, which
                // asks providers for new locations, so with no cached fix the listener always gets
                // onLocationFailed.
                Location fix = service.getLastKnownLocation(provider);
                if (fix != null && (newest == null || fix.getTime() > newest.getTime())) {
                    newest = fix;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return newest;
    }
}
