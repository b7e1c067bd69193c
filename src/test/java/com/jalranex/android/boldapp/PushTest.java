/*
 * Robolectric tests of push messages: intents are delivered straight to
 * MyFirebaseMessagingService, and the tests check the notifications it posts, where tapping them
 * leads, that a new token reaches the server at the next login, and how the home screen treats the
 * type extra of a tapped notification. Extras use the keys of Firebase Cloud Messaging intents,
 * google.message_id and gcm.notification.title and body, while type picks the screen to open.
 */
package com.jalranex.android.boldapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.usecase.exchanges.ExchangesActivity;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: push notifications, through the Firebase messaging stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends TestApp {

    @Test
    public void aMessageBecomesANotificationOpeningTheScreenOfItsType() throws PendingIntent.CanceledException {
        // A message with a notification part: title and body come from the gcm.notification
        // extras, and type exchanges picks the exchanges screen.
        deliver(new Intent().putExtra("google.message_id", "1")
                .putExtra("gcm.notification.title", "Intercambio")
                .putExtra("gcm.notification.body", "Tienes una solicitud de intercambio")
                .putExtra("type", "exchanges"));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification posted, the one from the message above.
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Intercambio", shadowOf(notification).getContentTitle().toString());
        assertEquals("Tienes una solicitud de intercambio", shadowOf(notification).getContentText().toString());
        // The content intent must open the screen named by type.
        assertEquals(ExchangesActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // A data-only message shows the app's name; tapping either notification opens the screen.
        deliver(new Intent().putExtra("google.message_id", "2").putExtra("type", "exchanges"));
        // Finds the second message's notification by skipping the first; the loop keeps the last
        // other one it sees.
        Notification dataOnly = null;
        for (Notification shown : shadowOf(manager).getAllNotifications()) {
            dataOnly = shown != notification ? shown : dataOnly;
        }
        assertEquals("BOLDApp", shadowOf(dataOnly).getContentTitle().toString());
        // Sends each content intent as a tap would; reading the next started activity removes it,
        // so each pass checks only its own start.
        for (Notification tapped : new Notification[]{notification, dataOnly}) {
            tapped.contentIntent.send();
            assertEquals(ExchangesActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aNewTokenIsSentAtTheNextLogin() {
        // Delivered before anyone is logged in, so the service has to keep the token until the
        // login below sends it.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "token-of-this-phone"));

        TestApp.logIn("lfernandez", "boldapp3");

        // The server records the token under the user who logged in.
        assertEquals("token-of-this-phone", TestApp.server().getLastToken("lfernandez"));
    }

    @Test
    public void theHomeScreenOpensTheScreenOfATappedNotificationOnceAndOnlyAfterLogin() {
        Intent tapped = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "permission");
        // tapped carries type permission; with no saved user the home screen must still go only to
        // login.
        ActivityController<MainActivity> noUser = Robolectric.buildActivity(MainActivity.class, tapped).setup();
        Intent started = shadowOf(noUser.get()).getNextStartedActivity();
        // Drains every started activity; each must be login, so the permission screen never opens
        // without a user.
        for (; started != null; started = shadowOf(noUser.get()).getNextStartedActivity()) {
            assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
        }

        TestApp.logIn("mgarcia", "boldapp1");
        // The same tapped intent, now with a user saved.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, tapped).setup();

        assertEquals(PermissionActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
        // After a pause and resume the screen must not open a second time.
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private static void deliver(Intent intent) {
        // Creates the service and passes the intent to onStartCommand as the system would, with
        // flags 0 and start id 1.
        Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }
}
