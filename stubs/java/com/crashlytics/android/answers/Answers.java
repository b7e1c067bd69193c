/*
 * Stand-in for the Answers analytics service (part of Crashlytics): each logged event is written
 * to android.util.Log instead of being sent to a remote service.
 */
package com.crashlytics.android.answers;

import android.util.Log;

public class Answers {

    private static final String TAG = "Answers";

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logCustom(CustomEvent event) {
        Log.i(TAG, event.toString());
    }

    public void logContentView(ContentViewEvent event) {
        Log.i(TAG, event.toString());
    }
}
