/*
 * Checks the month calendar of MainActivity against the test HR server: events painted into day
 * cells, the fetch of an uncached month once the session has expired, and the dialog and
 * permission request of a tapped day. settle runs the services the screen started and idles the
 * main looper before and after them, so the answers reach the calendar pages. grid, findGrid and
 * position find a day's cell by walking the calendar fragment's views down to the page of that
 * day's month, then looking the day up in that page's adapter.
 */
package com.jalranex.android.boldapp.usecase.calendar;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.jalranex.android.boldapp.MainActivity;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;
import com.jalranex.android.boldapp.usecase.calendar.fragment.CalendarMonthViewFragment;
import com.jalranex.android.boldapp.usecase.permission.RequestPermissionActivity;
import com.jalranex.android.boldapp.utils.PrefsManager;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import hirondelle.date4j.DateTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 3 and 4: the month calendar painted with the server's events, and the day detail.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest extends TestApp {

    @Test
    public void monthIsPaintedAndAPickedUncachedMonthIsFetchedAfterTheSessionExpired() {
        // The session before the expiry, to prove later that the app logged in again.
        String session = TestApp.logIn("mgarcia", "boldapp1").getSession();
        MainActivity main = startCalendar();
        // Day 20 of the current month carries a local holiday in the server's data.
        LocalDate localHoliday = LocalDate.now().withDayOfMonth(20);
        assertEquals("Fiesta local", eventText(main, localHoliday));

        // Expiring sessions makes the next fetch fail until the app logs in again with the saved
        // password.
        TestApp.server().expireSessions();
        LocalDate nextYear = LocalDate.now().plusYears(1).withMonthOfYear(2).withDayOfMonth(1);
        // the date picker reports a date of next year
        new CalendarMonthViewFragment.DatePickerFragment().onDateSet(null, nextYear.getYear(), nextYear.getMonthOfYear() - 1, 1);
        settle();
        // withDayOfWeek(1) gives the Monday of the week holding the 1st, maybe in the previous
        // month, and one more week always lands between the 2nd and the 8th: if the 1st is a
        // Sunday, the Monday found is six days earlier and plusWeeks(1) gives the 2nd.
        LocalDate firstMonday = nextYear.withDayOfWeek(1).plusWeeks(1);
        assertEquals("08:00-15:00", eventText(main, firstMonday));
        // A new session saved for the user shows that the fetch logged in again instead of
        // failing.
        assertNotEquals(session, PrefsManager.loadUser(main).getSession());
    }

    @Test
    public void aTappedDayListsItsEventsAndAsksForAPermissionThatDay() {
        TestApp.logIn("mgarcia", "boldapp1");
        MainActivity main = startCalendar();
        // Day 13 of the current month holds pending holidays in the server's data.
        LocalDate pendingHolidays = LocalDate.now().withDayOfMonth(13);
        GridView grid = grid(main, pendingHolidays);
        int position = position(grid, pendingHolidays);

        // The position serves as both the item position and the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        settle();
        // The day detail is shown as a dialog, so its views are looked up from the dialog's decor
        // view.
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView events = (RecyclerView) dialog.findViewById(R.id.recyclerView);
        TextView description = (TextView) events.getChildAt(0).findViewById(R.id.tv_description);
        assertTrue(description.getText().toString().startsWith("Vacaciones"));

        TestApp.click(dialog.findViewById(R.id.but_request_permission));
        Intent request = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());
        // A tap on the request button passes the day as LocalDate.toString gives it,
        // year-month-day with no time.
        assertEquals(pendingHolidays.toString(), request.getStringExtra("intent_extra_start_date"));

        // The long-click listener is invoked directly with the cell view.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(position), position, position);
        request = shadowOf(main).getNextStartedActivity();
        assertEquals(RequestPermissionActivity.class.getName(), request.getComponent().getClassName());
        // Only a prefix match here: the long-click start date may carry more than the day.
        assertTrue(request.getStringExtra("intent_extra_start_date").startsWith(pendingHolidays.toString()));
    }

    private static MainActivity startCalendar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /**
     * Runs the services asked for and lets the calendar's pages settle.
     */
    private static void settle() {
        // Two seconds of looper time run the delayed tasks posted while the pages load; idling
        // again after the services lets their results be drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        TestApp.runStartedServices();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static String eventText(MainActivity main, LocalDate day) {
        GridView grid = grid(main, day);
        View cell = grid.getChildAt(position(grid, day));
        // Only the first event line of the cell is read.
        return ((TextView) cell.findViewById(R.id.tv_day_cell_event_1)).getText().toString();
    }

    /**
     * The month page of the calendar that holds the day in its own month.
     */
    private static GridView grid(MainActivity main, LocalDate day) {
        // The calendar fragment sits in the activity's frame container.
        CalendarMonthViewFragment calendar = (CalendarMonthViewFragment) main.getSupportFragmentManager().findFragmentById(R.id.frame);
        return findGrid((ViewGroup) calendar.getView(), day);
    }

    /**
     * Depth-first search of the calendar's view tree for the laid-out page of the day's month;
     * null when there is none.
     */
    private static GridView findGrid(ViewGroup group, LocalDate day) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // More than seven items tells a month grid apart from a seven-cell row of weekday
            // names.
            if (child instanceof GridView && ((GridView) child).getAdapter().getCount() > 7) {
                GridView grid = (GridView) child;
                // Cells at the edges of a page can belong to neighbouring months, so a cell from
                // the middle stands for the page's month.
                DateTime middle = (DateTime) grid.getAdapter().getItem(15);
                // Requiring children skips pages of the same month that exist but have not been
                // laid out.
                if (middle.getMonth() == day.getMonthOfYear() && middle.getYear() == day.getYear() && grid.getChildCount() > 0) {
                    return grid;
                }
            } else if (child instanceof ViewGroup) {
                GridView grid = findGrid((ViewGroup) child, day);
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }

    private static int position(GridView grid, LocalDate day) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            DateTime cellDay = (DateTime) grid.getAdapter().getItem(i);
            // The month must match as well, because the page also holds days of the neighbouring
            // months with the same day numbers; the year is not compared.
            if (cellDay.getMonth() == day.getMonthOfYear() && cellDay.getDay() == day.getDayOfMonth()) {
                return i;
            }
        }
        // Fails the test rather than returning an index that is not on the page.
        throw new AssertionError(day + " is not in the month page");
    }
}
