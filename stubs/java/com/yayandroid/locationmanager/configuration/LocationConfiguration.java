// Stand-in for the LocationManager library's LocationConfiguration: the options the app builds
// (keep tracking, Google Play services). The stand-in LocationManager asks for one fix whatever
// they say, so they are accepted and not kept.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {

    public static class Builder {

        public Builder keepTracking(boolean keepTracking) {
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration();
        }
    }
}
