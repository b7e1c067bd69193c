/*
 * Exercises the periodic background check of permissions and calendar against the test HR server.
 * A test logs in, files permissions through the API client, opens the permissions list so the app
 * records what the user saw, then lets the server decide the requests. The home screen's alarm
 * supplies the intent that starts FetchPermissionsAndCalendarService, and runTask waits for the
 * service to stop itself. Only then do the assertions read the shadow NotificationManager and the
 * events saved in PrefsManager. The list must be seen before the server decides, so that the
 * decision shows up as a change.
 */
package com.jalranex.android.boldapp.usecase.background;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.MainActivity;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.TaskParams;
import com.google.gson.JsonParser;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: the periodic check of permissions and calendar, run by the GCM Network Manager stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends TestApp {

    /**
     * Application context of the current test, used for string resources and system services.
     */
    private Context app;

    @Before
    public void setUp() {
        // Taken again before each test, since Robolectric gives every test its own application.
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void aDecidedPermissionIsNotifiedOnceAndTheYearIsSaved() throws Exception {
        User user = TestApp.logIn("jlopez", "boldapp2");
        // One full-day permission, one day ahead; the id returned by the server is what
        // decidePermission needs.
        int id = request(user, 1);
        lookAtThePermissionsList();
        // Approved only after the list was saved, so the next check finds a changed status.
        TestApp.server().decidePermission("jlopez", id, true);

        Intent task = scheduledTask();
        // Running the same alarm intent twice checks that an already notified decision is not
        // posted again; the count of one below depends on this.
        runTask(task);
        runTask(task);

        // getAllNotifications holds every notification posted during the test, so duplicates would
        // show up here.
        List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.single_permission_notification_title_approved),
                shadowOf(notifications.get(0)).getContentTitle().toString());
        assertTrue(shadowOf(notifications.get(0)).getContentText().toString().endsWith(app.getString(R.string.permission_has_been_accepted)));
        // The notification's PendingIntent must open the permissions list.
        assertEquals(PermissionActivity.class.getName(),
                shadowOf(notifications.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
        // A non-null value shows that the check also fetched and saved the calendar events.
        assertNotNull(PrefsManager.loadSavedEvents(app));
    }

    @Test
    public void threeChangesGiveOneSummary() throws Exception {
        User user = TestApp.logIn("lfernandez", "boldapp3");
        List<Integer> ids = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // Days 11, 12 and 13 from today, so the three full-day requests fall on different
            // days.
            ids.add(request(user, 10 + i));
        }
        lookAtThePermissionsList();
        TestApp.server().decidePermission("lfernandez", ids.get(0), true);
        TestApp.server().decidePermission("lfernandez", ids.get(1), false);
        TestApp.server().decidePermission("lfernandez", ids.get(2), true);

        // A single run sees all three decisions together.
        runTask(scheduledTask());

        List<Notification> notifications = shadowOf(notificationManager()).getAllNotifications();
        // Several changes give one summary notification with the generic text instead of one
        // notification each.
        assertEquals(1, notifications.size());
        assertEquals(app.getString(R.string.default_permissions_notification_text),
                shadowOf(notifications.get(0)).getContentText().toString());
    }

    @Test
    public void withoutUserNothingIsFetchedAndAFailureAsksToBeRescheduled() {
        // Created but never started: onRunTask is called directly so its result code can be read.
        FetchPermissionsAndCalendarService service = Robolectric.buildService(FetchPermissionsAndCalendarService.class).create().get();
        // With no saved user the check does nothing and still reports success, so it is not
        // retried.
        assertEquals(GcmNetworkManager.RESULT_SUCCESS, service.onRunTask(new TaskParams("check")));
        assertNull(PrefsManager.loadSavedEvents(app));

        TestApp.logIn("mgarcia", "boldapp1");
        TestApp.changePasswordElsewhere();
        // The session has expired and the saved password no longer logs in, so the run fails and
        // asks to be rescheduled.
        assertEquals(GcmNetworkManager.RESULT_RESCHEDULE, service.onRunTask(new TaskParams("check")));
        // A failed run saves nothing either.
        assertNull(PrefsManager.loadSavedEvents(app));
    }

    /**
     * A full-day permission of the first type, some days from now, as the request screen sends it.
     */
    private static int request(User user, int daysFromNow) throws Exception {
        LocalDate day = LocalDate.now().plusDays(daysFromNow);
        // BuildConfig.API_URL_BASE points at the test server, whose address TestApp.server put in
        // the system property.
        String answer = new APIClient(com.jalranex.android.boldapp.BuildConfig.API_URL_BASE, "", "", "1.7.1.3", "")
                .requestNewPermission(user, 1, day.toDateTimeAtStartOfDay().toString(), day.toDateTimeAtStartOfDay().plusHours(23).toString(), "");
        // The server answers JSON whose "data" member holds the new permission's id.
        return JsonParser.parseString(answer).getAsJsonObject().get("data").getAsInt();
    }

    /**
     * The list screen saves what the user saw; the check compares against it.
     */
    private static void lookAtThePermissionsList() {
        ActivityController<PermissionActivity> list = Robolectric.buildActivity(PermissionActivity.class).setup();
        // The list's load runs as a started service; running it here is what makes the screen save
        // the permissions it showed.
        TestApp.runStartedServices();
        list.pause().stop().destroy();
    }

    /**
     * The home screen schedules the check: the alarm's intent starts the task service.
     */
    private Intent scheduledTask() {
        // Setting up the home screen schedules the alarm; the screen is then torn down so it plays
        // no part in the check.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm's operation is a PendingIntent; its saved intent is returned so a test can
        // start the service with it more than once.
        return shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();
    }

    private static void runTask(Intent task) throws InterruptedException {
        // startCommand delivers the alarm's intent with flags 0 and start id 1, as the system
        // would.
        ServiceController<FetchPermissionsAndCalendarService> service =
                Robolectric.buildService(FetchPermissionsAndCalendarService.class, task).create().startCommand(0, 1);
        // The service calls stopSelf when its work ends; this polls every 100 ms for at most 300
        // rounds, about 30 seconds, and simply returns if that never happens.
        for (int i = 0; i < 300 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
            Thread.sleep(100);
        }
    }

    private NotificationManager notificationManager() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
