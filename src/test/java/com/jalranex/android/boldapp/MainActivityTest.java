/*
 * Robolectric tests of the home screen: its navigation drawer, the update dialog, and logout, both
 * chosen from the drawer and forced by a failing request. Each test logs in through TestApp first,
 * then builds MainActivity and runs the services it started so the server's answers are applied.
 * Some steps change the shared test server, its version number or a user's password, and the
 * update test puts the version back in a finally block.
 */
package com.jalranex.android.boldapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.widget.TextView;

import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.clocking.ClockingActivity;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;
import com.jalranex.android.boldapp.usecase.permission.PersonalCountersActivity;
import com.jalranex.android.boldapp.usecase.profile.ProfileActivity;
import com.jalranex.android.boldapp.utils.PrefsManager;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 11, 17 and 18 and the drawer of the home screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends TestApp {

    @Test
    public void drawerShowsTheUserAndOpensEachScreenWithClockingsAsTheServerSays() {
        // For this user the server's settings hide clockings and exchanges in the drawer while
        // permissions stay visible.
        TestApp.logIn("jlopez", "boldapp2");
        MainActivity main = startMain();
        NavigationView drawer = (NavigationView) main.findViewById(R.id.nav_view);
        Menu menu = drawer.getMenu();
        assertEquals("José López Martín", ((TextView) drawer.getHeaderView(0).findViewById(R.id.tv_nav_drawer_name)).getText().toString());
        assertFalse(menu.findItem(R.id.nav_clockings).isVisible());
        assertFalse(menu.findItem(R.id.nav_exchanges).isVisible());
        assertTrue(menu.findItem(R.id.nav_permissions).isVisible());

        assertOpens(main, menu, R.id.nav_permissions, PermissionActivity.class);
        assertOpens(main, menu, R.id.nav_personal_information, ProfileActivity.class);
        assertOpens(main, menu, R.id.nav_personal_counters, PersonalCountersActivity.class);
        // The clockings item still opens its screen when selected directly, even while hidden.
        assertOpens(main, menu, R.id.nav_clockings, ClockingActivity.class);

        // A second user for whom the server allows clockings, so visibility follows each user's
        // answer.
        TestApp.logIn("mgarcia", "boldapp1");
        main = startMain();
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clockings).isVisible());
    }

    @Test
    public void updateDialogShowsOnlyForANewerServerVersion() {
        TestApp.logIn("mgarcia", "boldapp1");
        startMain();
        // With the server at the app's own version, no dialog may show.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A version with a two-digit part: compared number by number, 1.7.10 is newer than 1.7.9
        // (10 > 9), though as text it sorts before it.
        TestApp.server().setVersionNumber("1.7.10");
        // The finally puts the server's version back even if login or start throws, so later tests
        // see the app as current.
        try {
            TestApp.logIn("mgarcia", "boldapp1");
            startMain();
        } finally {
            TestApp.server().setVersionNumber(BuildConfig.VERSION_NAME);
        }
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(update.isShowing());
        // The dialog can't be cancelled, so Back does not dismiss it.
        assertFalse(shadowOf(update).isCancelable());
    }

    @Test
    public void logoutForgetsTheUserAndHisEventsAndClockingsAndWrongCredentialsKeepTheName() {
        TestApp.logIn("mgarcia", "boldapp1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Running the started services loads the current month's events into the cache, keyed in
        // yyyy-MM form.
        TestApp.runStartedServices();
        String month = DateTime.now().toString("yyyy-MM");
        assertTrue(CalendarEventCache.isMonthCached(month));
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_logout));
        assertNull(PrefsManager.loadUser(main));
        // Logout must empty the event cache too, not only the saved user.
        assertFalse(CalendarEventCache.isMonthCached(month));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // Destroys this screen before the second part builds a new one.
        controller.pause().stop().destroy();

        // At a later start the password was changed elsewhere: loading the calendar fails, and the
        // error logs out
        TestApp.logIn("mgarcia", "boldapp1");
        // A full start-to-destroy cycle with the right password; its started services run only
        // afterwards, with no screen alive.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        TestApp.runStartedServices();
        TestApp.changePasswordElsewhere();
        main = startMain();
        // Lets main-thread tasks posted up to ten seconds ahead run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The user name comes back as the user extra, the same key logoutWithSameUser sets, so the
        // login screen opens with it typed.
        assertEquals("mgarcia", login.getStringExtra("user"));
        assertNull(PrefsManager.loadUser(main));

        // The next user, without clockings, sees no "Fichajes" before the server answers
        TestApp.logIn("jlopez", "boldapp2");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // No services are run here, so the hidden item can't come from this user's server answer;
        // nothing of the previous user may carry over.
        assertFalse(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_clockings).isVisible());
    }

    private static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the services the screen started, so their answers are applied before the caller
        // checks the screen.
        TestApp.runStartedServices();
        return main;
    }

    private static void assertOpens(MainActivity main, Menu menu, int item, Class<?> screen) {
        main.onNavigationItemSelected(menu.findItem(item));
        // getNextStartedActivity also removes the intent it returns, so each check sees only the
        // start caused by its own selection.
        assertEquals(screen.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
