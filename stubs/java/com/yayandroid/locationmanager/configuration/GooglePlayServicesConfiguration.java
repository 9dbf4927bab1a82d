// Stand-in for the LocationManager library's GooglePlayServicesConfiguration: an options object
// the app builds with no settings; the stand-in uses Android's own location service instead.
package com.yayandroid.locationmanager.configuration;

public class GooglePlayServicesConfiguration {
    private GooglePlayServicesConfiguration() {
    }

    public static class Builder {
        public Builder() {
        }

        public GooglePlayServicesConfiguration build() {
            return new GooglePlayServicesConfiguration();
        }
    }
}
