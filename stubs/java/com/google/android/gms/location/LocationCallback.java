/*
 * Stand-in for the fused location callback: receives each position fix as a LocationResult from
 * FusedLocationProviderClient; does nothing unless overridden.
 */
package com.google.android.gms.location;

public class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
