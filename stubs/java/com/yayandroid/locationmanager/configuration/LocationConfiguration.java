// Stand-in for the LocationManager library's LocationConfiguration: whether to keep tracking after
// the first fix, and the (optional) Google Play services options.
package com.yayandroid.locationmanager.configuration;

public class LocationConfiguration {
    private final boolean keepTracking;
    private final GooglePlayServicesConfiguration googlePlayServicesConfiguration;

    private LocationConfiguration(Builder builder) {
        keepTracking = builder.keepTracking;
        googlePlayServicesConfiguration = builder.googlePlayServicesConfiguration;
    }

    public boolean keepTracking() {
        return keepTracking;
    }

    public GooglePlayServicesConfiguration googlePlayServicesConfiguration() {
        return googlePlayServicesConfiguration;
    }

    public static class Builder {
        private boolean keepTracking;
        private GooglePlayServicesConfiguration googlePlayServicesConfiguration;

        public Builder() {
        }

        public Builder keepTracking(boolean keepTracking) {
            this.keepTracking = keepTracking;
            return this;
        }

        public Builder useGooglePlayServices(GooglePlayServicesConfiguration configuration) {
            this.googlePlayServicesConfiguration = configuration;
            return this;
        }

        public LocationConfiguration build() {
            return new LocationConfiguration(this);
        }
    }
}
