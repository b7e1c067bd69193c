/*
 * Stand-in for the fused location provider's entry point (Google Play services location, which
 * needs the Google Play services app): hands out the clients that pass on to the platform
 * LocationManager's GPS provider.
 */
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {

    private LocationServices() {
    }

    public static FusedLocationProviderClient getFusedLocationProviderClient(Activity activity) {
        return new FusedLocationProviderClient(activity);
    }

    public static SettingsClient getSettingsClient(Activity activity) {
        return new SettingsClient(activity);
    }
}
