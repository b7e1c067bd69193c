/*
 * Handles Firebase Cloud Messaging events: a refreshed token is saved to preferences, and each
 * received message becomes a system notification whose tap opens the screen chosen from the
 * message's type value. getIntentByNotificationType is shared with MainActivity, which uses it to
 * route a launch that carries the type extra.
 */
package com.jalranex.android.boldapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.exchanges.ExchangesActivity;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Key of the type value, read both from the message data map and from the launch intent's
     * extras.
     */
    public static final String KEY_TYPE = "type";
    public static final String TYPE_PERMISSION = "permission";
    public static final String TYPE_EXCHANGES = "exchanges";

    public static final String VALID_INT_REGEX_PATTERN = "^\\d+$";

    /**
     * Called by Firebase when the token changes; saving here as well as in MainActivity keeps the
     * stored token current.
     */
    @Override
    public void onNewToken(String token) {
        Logger.logRefreshToken(token);
        PrefsManager.savePushNotificationsToken(this, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Logger.logNewPushMessage(remoteMessage.getMessageId());
        new Tracker().trackNewPushNotificationReceived();

        // A missing type gives null from the data map and maps to MainActivity, so pushIntent is
        // never null; CLEAR_TOP reuses an instance of the target already in the task by clearing
        // the activities above it.
        Intent pushIntent = getIntentByNotificationType(this, remoteMessage.getData()
                .get(MyFirebaseMessagingService.KEY_TYPE));
        pushIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Request code 0 is shared by every notification of a type, so the intent is not one-shot:
        // tapping one notification leaves the others working.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, pushIntent, 0);

        // A data-only message has no notification part: the app's name is shown.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String channelId = "Default";
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(notification != null ? notification.getTitle() : getString(R.string.app_name))
                        .setContentText(notification != null ? notification.getBody() : null)
                        .setAutoCancel(true)
                        .setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "Default channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            manager.createNotificationChannel(channel);
        }

        // The id is random from 0 to 1000 inclusive, so notifications usually appear separately,
        // and two that draw the same id replace each other.
        manager.notify(new Random().nextInt(1001), builder.build());
    }

    /**
     * Matching is a case-insensitive substring test checked in order: NEW_PERMISSION opens
     * PermissionActivity, exchanges_update opens ExchangesActivity, and null or any other type
     * opens MainActivity; a type containing both words goes to PermissionActivity.
     */
    public static Intent getIntentByNotificationType(Context context, String type) {
        if (type == null) {
            return new Intent(context, MainActivity.class);
        } else if (type.toLowerCase().contains(TYPE_PERMISSION)) {
            return new Intent(context, PermissionActivity.class);
        } else if (type.toLowerCase().contains(TYPE_EXCHANGES)) {
            return new Intent(context, ExchangesActivity.class);
        } else {
            return new Intent(context, MainActivity.class);
        }
    }
}
