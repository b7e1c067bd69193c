/*
 * Stand-in for the Firebase Cloud Messaging service, a push service: no push server is reachable
 * here, so a message or a new token arrives as the intent that starts the service (the system's
 * part, played by a test). onStartCommand hands it to the app's callbacks on the calling thread
 * and then stops the service.
 *
 * A new token: action ACTION_NEW_TOKEN ("com.google.firebase.messaging.NEW_TOKEN") with the string
 * extra EXTRA_TOKEN ("token") -> onNewToken(token).
 * Any other intent is a message -> onMessageReceived(RemoteMessage), read from string extras:
 *   "google.message_id"       the message id,
 *   "gcm.notification.title"  the notification title,
 *   "gcm.notification.body"   the notification body (no title and no body: getNotification() is
 *                             null, a data-only message),
 *   any other string extra whose key does not start with "google." or "gcm." is a data value
 *   (e.g. "type" -> "permission").
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class FirebaseMessagingService extends Service {

    private static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";
    private static final String EXTRA_TOKEN = "token";
    private static final String EXTRA_MESSAGE_ID = "google.message_id";
    private static final String EXTRA_NOTIFICATION_TITLE = "gcm.notification.title";
    private static final String EXTRA_NOTIFICATION_BODY = "gcm.notification.body";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_NEW_TOKEN.equals(intent.getAction())) {
                onNewToken(intent.getStringExtra(EXTRA_TOKEN));
            } else {
                onMessageReceived(toRemoteMessage(intent));
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    private static RemoteMessage toRemoteMessage(Intent intent) {
        Map<String, String> data = new HashMap<String, String>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                String value = extras.getString(key);
                if (value != null && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                    data.put(key, value);
                }
            }
        }
        String title = intent.getStringExtra(EXTRA_NOTIFICATION_TITLE);
        String body = intent.getStringExtra(EXTRA_NOTIFICATION_BODY);
        RemoteMessage.Notification notification = title == null && body == null
                ? null : new RemoteMessage.Notification(title, body);
        return new RemoteMessage(intent.getStringExtra(EXTRA_MESSAGE_ID), data, notification);
    }

    /** Called for each message; does nothing unless overridden. */
    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    /** Called when the push token changes; does nothing unless overridden. */
    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
