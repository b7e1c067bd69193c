/*
 * Stand-in for the fused location client (Google Play services location, which needs the Google
 * Play services app): passes on to the platform LocationManager's GPS provider. Each GPS fix goes
 * to the callback as a LocationResult on the given looper; the last known GPS fix, if any, is
 * delivered at once. Both calls answer completed play-services-tasks Tasks. The caller must hold
 * ACCESS_FINE_LOCATION (the platform throws SecurityException otherwise).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FusedLocationProviderClient {

    private final LocationManager locationManager;
    private final Map<LocationCallback, LocationListener> listeners =
            new HashMap<LocationCallback, LocationListener>();

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback,
            Looper looper) {
        // A callback registered again replaces its earlier registration.
        removeLocationUpdates(callback);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.onLocationResult(new LocationResult(location));
            }
        };
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0f,
                listener, looper);
        listeners.put(callback, listener);
        Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (last != null) {
            callback.onLocationResult(new LocationResult(last));
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener = listeners.remove(callback);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }
}
