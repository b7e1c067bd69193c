/*
 * Starts Crashlytics crash reporting through Fabric once, when the application process is created.
 */
package com.jalranex.android.boldapp;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class BoldAPPApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
