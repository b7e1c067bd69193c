/*
 * Stand-in for the Fabric SDK entry point: with() starts the given kits once per process and
 * isInitialized() tells whether that happened. Nothing is sent anywhere; the started kits are
 * logged to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    private static final String TAG = "Fabric";

    private static Fabric singleton;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
            for (Kit kit : kits) {
                Log.i(TAG, "Started kit " + kit.getClass().getSimpleName());
            }
        }
        return singleton;
    }

    public static synchronized boolean isInitialized() {
        return singleton != null;
    }
}
