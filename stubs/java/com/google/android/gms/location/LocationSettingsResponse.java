/*
 * Stand-in for the location settings response: the answer of a successful
 * SettingsClient.checkLocationSettings (the GPS provider is enabled).
 */
package com.google.android.gms.location;

public class LocationSettingsResponse {

    LocationSettingsResponse() {
    }
}
