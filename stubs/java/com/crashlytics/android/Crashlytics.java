/*
 * Stand-in for the Crashlytics crash reporting service: a Fabric kit whose logException writes
 * the non-fatal exception to android.util.Log instead of sending it to a remote service.
 */
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception", throwable);
    }
}
