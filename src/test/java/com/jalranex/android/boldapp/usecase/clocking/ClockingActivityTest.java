/*
 * Checks ClockingActivity against the test HR server with a user logged in before each test: the
 * current or next shift, the list of a day's clockings, and sending a new clocking with the
 * phone's position. open builds the screen and runs the services it started; the fab opens the
 * new-clocking form, which asks for the location permission, and the add button starts a send
 * service that only runs when a test calls runStartedServices. The position comes from fixes
 * simulated on the shadow LocationManager. Pausing a screen before running services and resuming
 * it afterwards checks that answers arriving while the screen is away are shown when it returns.
 */
package com.jalranex.android.boldapp.usecase.clocking;

import android.Manifest;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;
import com.jalranex.android.boldapp.usecase.clocking.task.LoadClockTimeIntentService;
import com.jalranex.android.boldapp.usecase.clocking.task.SendNewClockingIntentService;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.util.HttpUtil;
import com.jalranex.boldapp.api.util.JsonBodyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: the schedule, the clockings of a day, and a new clocking with the phone's position.
 */
@RunWith(RobolectricTestRunner.class)
public class ClockingActivityTest extends TestApp {

    /**
     * The test's application, used to grant permissions, reach system services and start services.
     */
    private Application app;

    @Before
    public void logIn() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every screen opens with a saved user and session.
        TestApp.logIn("mgarcia", "boldapp1");
    }

    @Test
    public void scheduleIsShown() {
        ClockingActivity clocking = open();

        // The title depends on the time of day: the shift in progress, or else the next one.
        assertTrue(text(clocking.findViewById(R.id.schedule_title)).matches("Turno en curso|Próximo turno"));
        // Start and end of the shift as two hour:minute times.
        assertTrue(text(clocking.findViewById(R.id.schedule_text)).matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        assertTrue(text(clocking.findViewById(R.id.schedule_detailed_info)).contains(" a las "));
    }

    @Test
    public void clockingSentWithTheGpsPositionIsListed() throws Exception {
        // Granted before the form opens, so it reads the position without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location gps = new Location(LocationManager.GPS_PROVIDER);
        gps.setLatitude(41.6488);
        gps.setLongitude(-0.8891);
        gps.setAccuracy(12f);
        // Makes this fix the latest known GPS position.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gps);
        ActivityController<ClockingActivity> controller = Robolectric.buildActivity(ClockingActivity.class).setup();
        ClockingActivity clocking = controller.get();
        // Runs the loads the screen started on creation.
        TestApp.runStartedServices();

        // The fab opens the form; the following run handles what the form started.
        TestApp.click(clocking.findViewById(R.id.fab));
        TestApp.runStartedServices();
        // Back to the form from another app, the position still follows the phone.
        controller.pause().resume();
        Location moved = new Location(gps);
        moved.setLongitude(-0.8895);
        // Sent after the resume: the longitude asserted at the end is this one, so the form must
        // still be listening for updates after the pause.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(moved);
        // The fab is hidden while the form is shown.
        assertEquals(View.GONE, clocking.findViewById(R.id.fab).getVisibility());
        assertTrue(text(clocking.findViewById(R.id.clock)).matches("\\d\\d:\\d\\d"));
        Spinner types = (Spinner) clocking.findViewById(R.id.spinner);
        // Five entries, of which the first is the optional placeholder, not a clocking type.
        assertEquals(5, types.getCount());
        assertEquals(clocking.getString(R.string.clocking_type_optional), types.getItemAtPosition(0).toString());
        // The server's clock is asked again every ten seconds while the form is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // getNextStartedService also removes that intent from the queue, so the next
        // runStartedServices does not run it.
        assertEquals(LoadClockTimeIntentService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The answer comes while the form is away, and is shown on its return.
        types.setSelection(1);
        TestApp.click(clocking.findViewById(R.id.but_add_clocking));
        // Paused before the send runs, so its answer arrives while the screen is away and must be
        // kept until the resume.
        controller.pause();
        TestApp.runStartedServices();
        controller.resume();
        // Runs what the resume started, such as reloading the list.
        TestApp.runStartedServices();

        assertEquals(clocking.getString(R.string.clocking_sent), ShadowToast.getTextOfLatestToast());
        // The fab shows again once the form has closed after the send.
        assertEquals(View.VISIBLE, clocking.findViewById(R.id.fab).getVisibility());
        RecyclerView list = (RecyclerView) clocking.findViewById(R.id.recyclerView);
        // Scrolls to the last position so that its row view exists for the lookup below.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Entrada (AndroidApp)", text(list.getChildAt(list.getChildCount() - 1).findViewById(R.id.tv_desc)));
        // Today formatted in the form the clockings request takes.
        String today = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").format(Calendar.getInstance().getTime());
        // Reads the day's clockings straight from the server, with the same request body the app
        // builds.
        String stored = HttpUtil.getJsonFromServer(BuildConfig.API_URL_BASE + "/mobile/ws/getClockingsForDay",
                JsonBodyManager.getJsonBodyForClockings(PrefsManager.loadUser(app), today));
        // On the server the longitude is geoloc_x and the latitude geoloc_y; passing stored as the
        // message shows the server's answer when this fails.
        assertTrue(stored, stored.contains("\"geoloc_x\":-0.8895,\"geoloc_y\":41.6488"));
    }

    @Test
    public void aRefusedOrFailedClockingShowsAnError() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ClockingActivity clocking = open();
        // Opens the form and runs the loads it starts, as the saved user.
        TestApp.click(clocking.findViewById(R.id.fab));
        TestApp.runStartedServices();

        // jlopez may not clock in from the phone: the server answers "ok": false.
        TestApp.logIn("jlopez", "boldapp2");
        TestApp.click(clocking.findViewById(R.id.but_add_clocking));
        TestApp.runStartedServices();
        // A refusal shows the same message as a server that is down.
        assertEquals(clocking.getString(R.string.error_server_down), shownError(clocking));

        // The send fails: the session expired and the stored password no longer logs in.
        TestApp.changePasswordElsewhere();
        TestApp.click(clocking.findViewById(R.id.but_add_clocking));
        TestApp.runStartedServices();
        assertEquals(clocking.getString(R.string.error_server_down), shownError(clocking));
    }

    @Test
    public void dayPickerShowsAnotherDaysClockings() {
        // A clocking is sent for today first, so today's list is not empty.
        SendNewClockingIntentService.launchService(app, "AndroidApp", 41.6, -0.9, 5f, "", 2);
        TestApp.runStartedServices();
        ClockingActivity clocking = open();
        RecyclerView list = (RecyclerView) clocking.findViewById(R.id.recyclerView);
        int todays = list.getAdapter().getItemCount();
        assertTrue(todays > 0);

        Calendar yesterday = Calendar.getInstance();
        // Calendar.add rolls back across month and year boundaries as needed.
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        pickDate(clocking, yesterday);
        // The title of another day is formatted with the default locale.
        assertEquals(new SimpleDateFormat("d MMMM yyyy").format(yesterday.getTime()), text(clocking.findViewById(R.id.clockings_title)));
        // The server holds no clocking for yesterday for this user.
        assertEquals(0, list.getAdapter().getItemCount());

        pickDate(clocking, Calendar.getInstance());
        // Back on today the title reads as today and the earlier count returns.
        assertEquals("Hoy", text(clocking.findViewById(R.id.clockings_title)));
        assertEquals(todays, list.getAdapter().getItemCount());
    }

    @Test
    public void refusedLocationPermissionShowsItsSnackbar() {
        ClockingActivity clocking = open();

        // Without a grant the fab asks for the fine location permission.
        TestApp.click(clocking.findViewById(R.id.fab));
        String[] asked = shadowOf(clocking).getLastRequestedPermission().requestedPermissions;
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked));
        // The denial is delivered straight to the activity with the request code it used.
        clocking.onRequestPermissionsResult(shadowOf(clocking).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED});
        // Lets the snackbar be added to the view tree.
        shadowOf(Looper.getMainLooper()).idle();

        // The snackbar's text view has the design library's id.
        TextView snackbar = (TextView) clocking.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(snackbar);
        assertEquals(clocking.getString(R.string.permission_denied_explanation), snackbar.getText().toString());
    }

    private ClockingActivity open() {
        ClockingActivity clocking = Robolectric.buildActivity(ClockingActivity.class).setup().get();
        TestApp.runStartedServices();
        return clocking;
    }

    private static void pickDate(ClockingActivity clocking, Calendar day) {
        TestApp.click(clocking.findViewById(R.id.ll_clocking_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months start at zero, as the dialog's months do.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TestApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        // Runs the load of the picked day.
        TestApp.runStartedServices();
    }

    /**
     * The error shown, then let go so that the next one is told apart; null when none is shown.
     */
    private static String shownError(ClockingActivity clocking) {
        // Taken before idling, since the snackbar leaves the tree once it times out.
        TextView snackbar = (TextView) clocking.findViewById(android.support.design.R.id.snackbar_text);
        // Five seconds of looper time let the snackbar finish and dismiss.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // It must be gone, so the next call cannot read an old error.
        assertNull(clocking.findViewById(android.support.design.R.id.snackbar_text));
        return snackbar == null ? null : snackbar.getText().toString();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
