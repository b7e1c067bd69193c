/*
 * Robolectric tests that drive the permission screens against the test server reached through
 * TestApp. Each test logs in, often creates requests straight through the API client and has the
 * server approve or deny them, then opens activities and reads their views. Work the screens hand
 * to started services only happens when runStartedServices is called, so every assertion on loaded
 * or sent data comes after that call. The helpers at the end build activities, scroll RecyclerView
 * rows into existence, pick items in list dialogs, and read TextView text by id.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;
import com.jalranex.android.boldapp.usecase.calendar.task.GetCalendarEventsIntentService;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.permission.presenter.PermissionTypeCounterPresenter;
import com.jalranex.android.boldapp.usecase.permission.utils.PermissionsUtils;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.bean.permission.AvailablePermission;
import com.jalranex.boldapp.api.bean.permission.Permission;
import com.jalranex.boldapp.api.bean.permission.PersonalCounter;

import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 5 to 8: the permissions list, detail and cancel, a new request, the yearly counters. They
 * run as lfernandez, whose permissions no other area changes; data made here lies in years of its
 * own.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionsTest extends TestApp {

    private static final String USER = "lfernandez", PASSWORD = "boldapp3";
    /**
     * Type ids sent to the server by request(); in the assertions the vacations type is counted in
     * days ("d") and the medical type in hours ("h").
     */
    private static final int VACATIONS = 1, MEDICAL = 3;

    @Test
    public void listShowsStatusesMarksChangesAndPagesOn() throws Exception {
        User user = TestApp.logIn(USER, PASSWORD);
        DateTime day = new DateTime().plusYears(5).withTimeAtStartOfDay();
        // 31 one-day requests on consecutive days, one more than the 30 rows the first page holds,
        // so that a second page exists to load later.
        int[] ids = new int[31];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = request(user, VACATIONS, day.plusDays(i), day.plusDays(i));
        }
        PermissionActivity list = open(PermissionActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        assertEquals(30, rows.getAdapter().getItemCount());

        // The two newest requests get decided after the list was first loaded, so the list is
        // opened again to see their new states.
        TestApp.server().decidePermission(USER, ids[29], false);
        TestApp.server().decidePermission(USER, ids[30], true);
        list = open(PermissionActivity.class);
        rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Rows come newest first: row 0 is ids[30] (approved), row 1 is ids[29] (denied), row 2 is
        // ids[28] (still pending), as the start date on row 0 confirms.
        assertEquals("Aprobado", text(row(rows, 0), R.id.iv_permission_status));
        assertEquals("Denegado", text(row(rows, 1), R.id.iv_permission_status));
        assertEquals("Pendiente", text(row(rows, 2), R.id.iv_permission_status));
        // A decided permission the user has not yet seen gets the not-seen background, while the
        // pending row's ColorDrawable has colour 0.
        int notSeen = list.getResources().getColor(R.color.new_permissions_not_seen_background);
        assertEquals(notSeen, ((ColorDrawable) row(rows, 1).getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) row(rows, 2).getBackground()).getColor());
        assertEquals(day.plusDays(30).toString("d MMMM yyyy"), text(row(rows, 0), R.id.tv_start));

        // Scrolling far past the end reaches the last row, which starts the next page's service;
        // running it must add rows beyond 30.
        rows.scrollBy(0, 100000);
        TestApp.runStartedServices();
        assertTrue(rows.getAdapter().getItemCount() > 30);

        TestApp.click(list.findViewById(R.id.fab));
        assertTrue(TestApp.startNextActivity(list) instanceof RequestPermissionActivity);
        // Back from the list starts MainActivity explicitly instead of only finishing.
        list.onBackPressed();
        assertEquals("com.jalranex.android.boldapp.MainActivity", shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void detailCancelsOnlyAPendingPermission() throws Exception {
        User user = TestApp.logIn(USER, PASSWORD);
        // Two medical requests with the same start: a pending two-hour one and a one-hour one that
        // the server approves.
        DateTime start = new DateTime().plusYears(6).withTime(9, 0, 0, 0);
        int pending = request(user, MEDICAL, start, start.plusHours(2));
        TestApp.server().decidePermission(USER, request(user, MEDICAL, start, start.plusHours(1)), true);

        PermissionActivity list = open(PermissionActivity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Row 0 holds the approved request, so its detail hides the remove button; row 1 holds the
        // pending request.
        TestApp.click(row(rows, 0));
        assertEquals(View.GONE, TestApp.startNextActivity(list).findViewById(R.id.but_remove).getVisibility());
        TestApp.click(row(rows, 1));
        PermissionDetailActivity detail = TestApp.startNextActivity(list);
        assertEquals(String.valueOf(pending), text(detail.getWindow().getDecorView(), R.id.tv_form_id));
        assertEquals(start.toString("d MMMMM - HH:mm"), text(detail.getWindow().getDecorView(), R.id.tv_start));
        // The end is shown as a time only: 09:00 plus two hours gives 11:00.
        assertEquals("11:00", text(detail.getWindow().getDecorView(), R.id.tv_finish));

        // Cancelling runs a service and then opens the list, whose own service refreshes the saved
        // permissions, which must no longer contain the cancelled id.
        TestApp.click(detail.findViewById(R.id.but_remove));
        TestApp.runStartedServices();
        list = TestApp.startNextActivity(detail);
        TestApp.runStartedServices();
        for (Permission permission : PrefsManager.loadSavedPermissions(list)) {
            assertFalse(permission.getID() == pending);
        }
    }

    @Test
    public void requestGoesFromTypeToListCalendarAndCounters() throws Exception {
        TestApp.logIn(USER, PASSWORD);
        RequestPermissionActivity form = open(RequestPermissionActivity.class);
        // The group is chosen first and then the type, each from a list dialog.
        TestApp.click(form.findViewById(R.id.ll_row_group));
        pick("Médicos");
        TestApp.click(form.findViewById(R.id.ll_row_type));
        pick("Consulta médica");
        // An end date of yesterday is refused with a toast, so the form keeps its default dates
        // and the preview later shows today.
        DateTime yesterday = new DateTime().minusDays(1);
        TestApp.click(form.findViewById(R.id.tv_end_date));
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(yesterday.getYear(), yesterday.getMonthOfYear() - 1, yesterday.getDayOfMonth());
        TestApp.click(((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        assertEquals(form.getString(R.string.error_message_wrong_date), ShadowToast.getTextOfLatestToast());
        // The switch shows because an hours type on a single day is chosen; clicking it turns full
        // day off and brings up the hour fields.
        View fullDay = form.findViewById(R.id.switch_full_day);
        assertEquals(View.VISIBLE, fullDay.getVisibility());
        TestApp.click(fullDay);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tv_start_hour).getVisibility());
        TestApp.click(form.findViewById(R.id.tv_start_hour));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 0);
        TestApp.click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));
        TestApp.click(form.findViewById(R.id.tv_end_hour));
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(11, 0);
        TestApp.click(((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE));

        TestApp.click(form.findViewById(R.id.but_next));
        PreviewPermissionRequestActivity preview = TestApp.startNextActivity(form);
        // "d MMMMM" is the day plus the month name, the form the preview uses for both ends.
        String today = new DateTime().toString("d MMMMM");
        assertEquals(today + " - 09:00", text(preview.getWindow().getDecorView(), R.id.tv_start));
        assertEquals(today + " - 11:00", text(preview.getWindow().getDecorView(), R.id.tv_finish));
        // The note typed in the dialog must be copied to the preview once the positive button is
        // pressed.
        TestApp.click(preview.findViewById(R.id.ll_add_note));
        AlertDialog note = (AlertDialog) ShadowDialog.getLatestDialog();
        ((TextView) note.findViewById(R.id.et_note)).setText("Con justificante");
        TestApp.click(note.getButton(Dialog.BUTTON_POSITIVE));
        assertEquals("Con justificante", text(preview.getWindow().getDecorView(), R.id.tv_note));
        // Sending runs a service whose success opens the list; the list's own service must run too
        // before its rows exist.
        TestApp.click(preview.findViewById(R.id.but_next));
        TestApp.runStartedServices();

        PermissionActivity list = TestApp.startNextActivity(preview);
        TestApp.runStartedServices();
        // The new request comes back as the newest row, and a single-day hours request shows both
        // times in the finish field.
        View row = row((RecyclerView) list.findViewById(R.id.recyclerView), 0);
        assertEquals("Consulta médica", text(row, R.id.tv_permission_type));
        assertEquals("09:00 - 11:00", text(row, R.id.tv_finish));
        assertEquals("Pendiente", text(row, R.id.iv_permission_status));

        String day = new DateTime().toString("yyyy-MM-dd");
        // Loads today's calendar events into CalendarEventCache; the new request has to appear
        // there as a pending event of its type.
        GetCalendarEventsIntentService.launchService(list, day, day, false);
        TestApp.runStartedServices();
        boolean inCalendar = false;
        for (CalendarEvent event : CalendarEventCache.getEventsToShowOnTheDetailDayView(day)) {
            inCalendar |= event.getDetailedText().startsWith("Consulta médica: pendiente");
        }
        assertTrue(inCalendar);
        PersonalCountersActivity counters = open(PersonalCountersActivity.class);
        // Requested hours on the counter: 11:00 minus 09:00 gives "2 h".
        assertEquals("2 h", text(counterRow(counters, "Consulta médica"), R.id.tv_request));
    }

    @Test
    public void countersShowTheChosenYear() throws Exception {
        User user = TestApp.logIn(USER, PASSWORD);
        // Dates seven years ahead: vacations from 2 to 4 March, three days left pending, plus an
        // approved medical request from 09:00 to 11:30, which is 2.5 hours enjoyed.
        int year = new DateTime().getYear() + 7;
        DateTime day = new DateTime(year, 3, 2, 0, 0);
        request(user, VACATIONS, day, day.plusDays(2));
        TestApp.server().decidePermission(USER, request(user, MEDICAL, day.withHourOfDay(9), day.withTime(11, 30, 0, 0)), true);

        PersonalCountersActivity counters = open(PersonalCountersActivity.class);
        // The year menu item starts out titled with the current year, so the new data is only
        // shown once that year is picked.
        assertEquals(String.valueOf(year - 7), shadowOf(counters).getOptionsMenu().findItem(R.id.but_year_picker).getTitle());
        shadowOf(counters).clickMenuItem(R.id.but_year_picker);
        // Idling the main looper lets the year dialog appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(year);
        TestApp.click(picker.getButton(Dialog.BUTTON_POSITIVE));
        TestApp.runStartedServices();

        assertEquals(String.valueOf(year), shadowOf(counters).getOptionsMenu().findItem(R.id.but_year_picker).getTitle());
        View vacations = counterRow(counters, "Vacaciones");
        // Vacations from 2 to 4 March count as three requested days.
        assertEquals("3 d", text(vacations, R.id.tv_request));
        assertEquals("19 d", text(vacations, R.id.tv_balance));
        assertEquals("2.5 h", text(counterRow(counters, "Consulta médica"), R.id.tv_enjoy));
    }

    @Test
    public void fullDaySwitchOnlyForAnHoursTypeOnOneDay() {
        // The switch is offered only for an hours type whose span stays within one day. It is
        // refused once the end moves to the next day, and for a days type even on a single day.
        DateTime morning = new DateTime(2030, 5, 6, 9, 0);
        AvailablePermission hours = new AvailablePermission(1, MEDICAL, "#2196F3", "consulta", "CM", "médicos", 0, "");
        AvailablePermission days = new AvailablePermission(2, VACATIONS, "#4CAF50", "vacaciones", "VA", "vacaciones", 1, "");

        PermissionsUtils utils = new PermissionsUtils(hours, morning, morning.plusHours(8));
        assertTrue(utils.mustShowFullDaySwitch());
        utils.update(hours, morning, morning.plusDays(1));
        assertFalse(utils.mustShowFullDaySwitch());
        utils.update(days, morning, morning);
        assertFalse(utils.mustShowFullDaySwitch());
    }

    @Test
    public void presenterDerivesFiguresAndVisibilities() {
        // Days type: max is allowed (22), progress is enjoyed (3), secondary progress is enjoyed
        // plus requested (2 + 3 = 5), and the balance carries a "d" suffix.
        PermissionTypeCounterPresenter days = presenter("{name:'vacaciones',assignType:1,allowed:22,requested:2,enjoyed:3,balance:17}");
        assertEquals(22, days.getMaxProgress());
        assertEquals(3, days.getProgress());
        assertEquals(5, days.getSecondaryProgress());
        assertEquals("17 d", days.getBalanceText());
        assertEquals(View.VISIBLE, days.getAllowedVisibility());
        assertEquals(View.VISIBLE, days.getBalanceVisibility());

        // A negative balance is flagged and keeps its sign, a zero requested amount disables the
        // request text, and enjoyed 12.5 becomes progress 13.
        PermissionTypeCounterPresenter overspent = presenter("{name:'consulta',assignType:0,allowed:10,requested:0,enjoyed:12.5,balance:-2.5}");
        assertEquals("-2.5 h", overspent.getBalanceText());
        assertTrue(overspent.isBalanceNegative());
        assertFalse(overspent.isRequestTextEnabled());
        assertEquals(13, overspent.getProgress());

        // With nothing allowed, the allowed and balance figures are hidden and max progress falls
        // back to requested plus enjoyed, 2 + 1 = 3.
        PermissionTypeCounterPresenter unlimited = presenter("{name:'formación',assignType:0,allowed:0,requested:2,enjoyed:1,balance:0}");
        assertEquals(View.GONE, unlimited.getAllowedVisibility());
        assertEquals(View.GONE, unlimited.getBalanceVisibility());
        assertEquals(3, unlimited.getMaxProgress());
    }

    @Test
    public void repliesPostedWhileAwayShowOnReturn() throws Exception {
        TestApp.logIn(USER, PASSWORD);
        // Each screen is paused before its services run, so their replies arrive while it is away;
        // they must show once it resumes.
        ActivityController<RequestPermissionActivity> form = Robolectric.buildActivity(RequestPermissionActivity.class).setup().pause();
        TestApp.runStartedServices();
        form.resume();
        assertEquals(View.VISIBLE, form.get().findViewById(R.id.wizard).getVisibility());
        ActivityController<PermissionActivity> list = Robolectric.buildActivity(PermissionActivity.class).setup().pause();
        ActivityController<PersonalCountersActivity> counters = Robolectric.buildActivity(PersonalCountersActivity.class).setup().pause();
        TestApp.runStartedServices();
        list.resume();
        counters.resume();
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.fab).getVisibility());
        assertTrue(((RecyclerView) counters.get().findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        DateTime day = new DateTime().plusYears(8).withTimeAtStartOfDay();
        // The preview is paused while its send service runs, so the start of the list must wait
        // until the preview resumes.
        ActivityController<PreviewPermissionRequestActivity> preview = preview(day, day).setup();
        TestApp.click(preview.get().findViewById(R.id.but_next));
        preview.pause();
        TestApp.runStartedServices();
        preview.resume();
        assertEquals(PermissionActivity.class.getName(), shadowOf(preview.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusalsShowTheServersTextFailuresAnError() throws Exception {
        User user = TestApp.logIn(USER, PASSWORD);
        DateTime start = new DateTime().plusYears(6).withTime(16, 0, 0, 0);
        int id = request(user, MEDICAL, start, start.plusHours(1));
        PermissionActivity list = open(PermissionActivity.class);
        TestApp.click(row((RecyclerView) list.findViewById(R.id.recyclerView), 0));
        PermissionDetailActivity detail = TestApp.startNextActivity(list);
        TestApp.server().decidePermission(USER, id, false);
        TestApp.click(detail.findViewById(R.id.but_remove));
        TestApp.runStartedServices();
        assertEquals("Solo se pueden anular solicitudes pendientes", dialogMessage());

        // An end a day before the start is refused by the server; its message is shown and no
        // screen is started.
        Activity preview = preview(start, start.minusDays(1)).setup().get();
        TestApp.click(preview.findViewById(R.id.but_next));
        TestApp.runStartedServices();
        assertEquals("La fecha de fin es anterior a la de inicio", dialogMessage());
        assertNull(shadowOf(preview).getNextStartedActivity());

        // The session expired and the password was changed elsewhere
        TestApp.changePasswordElsewhere();
        // After the session breaks, both cancel and send show the generic server error in a
        // snackbar instead of a dialog.
        TestApp.click(detail.findViewById(R.id.but_remove));
        TestApp.runStartedServices();
        assertEquals(list.getString(R.string.error_server_down), text(detail.getWindow().getDecorView(), R.id.snackbar_text));
        TestApp.click(preview.findViewById(R.id.but_next));
        TestApp.runStartedServices();
        assertEquals(list.getString(R.string.error_server_down), text(preview.getWindow().getDecorView(), R.id.snackbar_text));
    }

    /** The preview of a vacations request, as the request screen opens it. */
    private static ActivityController<PreviewPermissionRequestActivity> preview(DateTime start, DateTime end) {
        // Built but not set up, so each caller decides the lifecycle; the extras carry the
        // permission as Gson JSON and the dates as DateTime strings.
        return Robolectric.buildActivity(PreviewPermissionRequestActivity.class, new Intent(RuntimeEnvironment.getApplication(), PreviewPermissionRequestActivity.class)
                .putExtra(RequestPermissionActivity.KEY_SELECTED_PERMISSION, new Gson().toJson(new AvailablePermission(1, VACATIONS, "#4CAF50", "vacaciones", "VA", "vacaciones", 1, "")))
                .putExtra(RequestPermissionActivity.KEY_START_DATE, start.toString())
                .putExtra(RequestPermissionActivity.KEY_END_DATE, end.toString()));
    }

    /** Asks for a permission as the request screen's service does; answers its id. */
    private static int request(User user, int type, DateTime start, DateTime end) throws Exception {
        // Both dates go out in full ISO form with an empty note; the id is read from the answer's
        // "data" field.
        String answer = Flavors.getAPIClient(RuntimeEnvironment.getApplication()).requestNewPermission(user, type,
                start.toString(ISODateTimeFormat.dateTime()), end.toString(ISODateTimeFormat.dateTime()), "");
        return new JsonParser().parse(answer).getAsJsonObject().get("data").getAsInt();
    }

    private static <T extends Activity> T open(Class<T> screen) {
        // Services started while the activity is created run before it is returned, so its loaded
        // data is already shown.
        T activity = Robolectric.buildActivity(screen).setup().get();
        TestApp.runStartedServices();
        return activity;
    }

    private static void pick(String item) {
        // Clicks every item whose label equals the text, then idles the main looper so the click's
        // posted work runs before the next step.
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getItemAtPosition(i).toString().equals(item)) {
                items.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(RecyclerView rows, int position) {
        // The layout manager only has views for laid-out positions, so the row is scrolled into
        // view and the looper idled first; a position that is never laid out yields null.
        rows.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return rows.getLayoutManager().findViewByPosition(position);
    }

    private static View counterRow(Activity counters, String name) {
        RecyclerView rows = (RecyclerView) counters.findViewById(R.id.recyclerView);
        // Searches counter rows by their name, checking each one in order; the AssertionError
        // reports a name not found on the screen.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            if (text(row(rows, i), R.id.tv_name).equals(name)) {
                return row(rows, i);
            }
        }
        throw new AssertionError("no counter " + name);
    }

    private static PermissionTypeCounterPresenter presenter(String json) {
        // Gson parses the test JSON with its unquoted names and single quotes into a
        // PersonalCounter, which feeds the presenter.
        return new PermissionTypeCounterPresenter(RuntimeEnvironment.getApplication(), new Gson().fromJson(json, PersonalCounter.class));
    }

    private static String dialogMessage() {
        // Reads the message view of the most recent dialog, where the server's refusal text
        // appears.
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.R.id.message);
    }

    private static String text(View parent, int id) {
        // Throws if the id is missing from the parent or is not a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
