/*
 * Wraps debug logging for the push-token flow and Firebase instance IDs behind one switch.
 * IS_LOGGER_ENABLED is false, so every method here returns without doing anything. Turning it on
 * sends messages to logcat under the PushToken tag and exceptions to Crashlytics.
 */
package com.jalranex.android.boldapp.utils;

import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.iid.FirebaseInstanceId;

import java.io.IOException;

/**
 * Logs for accessing Firebase Stats.
 *
 */
public class Logger {

    public static final String TAG_PUSH_TOKEN = "PushToken";

    //****************************** USED FOR DEBUGGING ******************************
    public static final boolean IS_LOGGER_ENABLED = false;

    public static void logGetInstanceIdFailed(Exception ex) {
        if (IS_LOGGER_ENABLED) Crashlytics.logException(ex);
    }

    public static void logSaveToken(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "Saved Token - PrefsManager: " + msg);
    }

    public static void logLoadToken(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "Load Token - PrefsManager: " + msg);
    }

    public static void logRefreshToken(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "Refreshed Token - FirebaseInstanceId: " + msg);
    }

    public static void logNewInstanceIdToken(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "New Token - FirebaseInstanceIdService: " + msg);
    }

    public static void logTokenSendedToServer(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "Token Sended To Server - FirebaseInstanceIdService: " + msg);
    }

    public static void logNewPushMessage(String msg) {
        if (IS_LOGGER_ENABLED) Log.d(TAG_PUSH_TOKEN, "New Push Message: " + msg);
    }

    /**
     * Needs both the switch and active to be true. Deleting the instance ID makes Firebase issue a
     * new token, and an IOException goes to logGetInstanceIdFailed, which is gated by the same
     * switch.
     */
    public static void forceFirebaseDeleteInstanceId(boolean active) {
        if (IS_LOGGER_ENABLED && active) {
            try {
                FirebaseInstanceId.getInstance().deleteInstanceId();
            } catch (IOException ioe) {
                logGetInstanceIdFailed(ioe);
            }
        }
    }
}
