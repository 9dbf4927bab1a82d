// Stand-in for the LocationManager library's LocationBaseActivity. Here it is only the receiver of
// location results: a plain abstract class, so the app can create it with `new` outside any
// activity lifecycle and hand it to LocationManager.Builder.notify.
package com.yayandroid.locationmanager.base;

import android.location.Location;

import com.yayandroid.locationmanager.configuration.LocationConfiguration;

public abstract class LocationBaseActivity {
    public abstract LocationConfiguration getLocationConfiguration();

    public abstract void onLocationChanged(Location location);

    /** type is one of the LocationManager.FAIL_* constants. */
    public abstract void onLocationFailed(int type);
}
