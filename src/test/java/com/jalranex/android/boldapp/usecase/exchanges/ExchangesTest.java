/*
 * Checks the exchange screens against the test HR server with two users who ask each other for
 * exchanges: the list opened from a push notification, its paging, the request form and search,
 * the preview, the detail with its accept and cancel buttons, and errors from a server out of
 * reach. Helpers chain the screens as the system would: a click starts an activity,
 * TestApp.startNextActivity builds it from the recorded intent, and runStartedServices runs the
 * loads and sends it started. form saves a working mode in PrefsManager before building the
 * request form, and next fills in a date and a coworker and opens the preview. Some tests create
 * exchanges through the API client and then expect the newest one in row 0.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalranex.android.boldapp.MyFirebaseMessagingService;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.TestApp;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 12 to 14: the exchanges list, a new exchange request, accepting or rejecting an incoming one
 * and withdrawing one's own.
 */
@RunWith(RobolectricTestRunner.class)
public class ExchangesTest extends TestApp {

    /**
     * Display names of the two users as the server knows them: the requester and the coworker.
     */
    private static final String LUCIA = "Lucía Fernández Ruiz";
    private static final String JOSE = "José López Martín";
    /**
     * The coworker's user id, used when a test files an exchange through the API.
     */
    private static final int JOSE_ID = 1002;

    @Test
    public void theNotificationOpensTheListPaintedFromTheServer() {
        TestApp.logIn("mgarcia", "boldapp1");
        ExchangesActivity list = openList();

        // Row 0 is an exchange seeded on the server, sent to this user and still pending.
        View seeded = row(list, 0);
        assertRow(seeded, "De:", LUCIA, R.string.status_pending);
        assertEquals(View.VISIBLE, seeded.findViewById(R.id.iv_pending_warning).getVisibility());
        // The seeded exchange runs from day 17 to day 23 of the current month.
        assertEquals(DateTime.now().withDayOfMonth(17).toString("d MMMM"), text(seeded, R.id.tv_origin));
        assertEquals(DateTime.now().withDayOfMonth(23).toString("d MMMM"), text(seeded, R.id.tv_destiny));
        // The pending counter uses the plural form for one.
        assertEquals(list.getResources().getQuantityString(R.plurals.pending_exchanges, 1, 1), text(list, R.id.tv_pending_exchanges));
        // Opening the list also saved the server's working mode, which makes the return part
        // optional.
        assertTrue(PrefsManager.loadExchangeConfig(list).isReturnOptional());
        TestApp.click(seeded);
        // The seeded exchange has a return day, so the screen opened from its row gets HAS_RETURN
        // set.
        assertTrue(TestApp.startNextActivity(list).getIntent().getBooleanExtra(RequestExchangeActivity.HAS_RETURN, false));

        TestApp.click(list.findViewById(R.id.fab));
        assertTrue(TestApp.startNextActivity(list) instanceof RequestExchangeActivity);
    }

    @Test
    public void everyPageOfTheListIsShownOnce() throws Exception {
        User lucia = TestApp.logIn("lfernandez", "boldapp3");
        APIClient api = Flavors.getAPIClient(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 22; i++) {
            // One day per exchange, zero-padded below ten: i = 5 gives day 05.
            String day = "2031-01-" + (i < 10 ? "0" : "") + i + "T00:00:00";
            api.requestNewExchange(lucia, JOSE_ID, 0, day, day, "", "", "");
        }
        // A page size far above the count returns every exchange of the user in one call.
        int onServer = api.getExchangesList(lucia, 0, 100000).size();

        RecyclerView rows = (RecyclerView) openList().findViewById(R.id.recyclerView);
        // Records where each insertion into the adapter ends.
        final List<Integer> insertedUpTo = new ArrayList<Integer>();
        rows.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                insertedUpTo.add(positionStart + itemCount);
            }
        });
        // Each scroll to the bottom asks for the next page; running the services loads it before
        // the next scroll.
        for (int i = 0; i < 5; i++) {
            rows.scrollBy(0, 100000);
            TestApp.runStartedServices();
        }
        // As many rows as the server holds: no page was dropped or shown twice.
        assertEquals(onServer, rows.getAdapter().getItemCount());
        // The last insertion ends at the server's total.
        assertEquals(onServer, (int) insertedUpTo.get(insertedUpTo.size() - 1));
    }

    @Test
    public void aRequestMadeThroughTheSearchReachesTheCoworkersIncomingList() {
        TestApp.logIn("lfernandez", "boldapp3");
        ExchangesActivity list = openList();
        TestApp.click(list.findViewById(R.id.fab));
        RequestExchangeActivity form = TestApp.startNextActivity(list);
        // Runs the loads the form started.
        TestApp.runStartedServices();
        pickTime(form, R.id.tv_origin_start_hour, 8, 0);
        pickTime(form, R.id.tv_origin_finish_hour, 15, 0);
        // Month 2 is March, as the dialog counts months from zero; the preview shows it as month
        // 3.
        pickDate(form, R.id.tv_origin_date, 2031, 2, 10);
        chooseCoworker(form);
        assertEquals(JOSE, text(form, R.id.tv_search));

        TestApp.click(form.findViewById(R.id.but_next));
        // Built from the form's recorded intent and set up here, so the test keeps the controller
        // to pause and resume the preview.
        ActivityController<ExchangesDetailActivity> previewScreen =
                Robolectric.buildActivity(ExchangesDetailActivity.class, shadowOf(form).getNextStartedActivity()).setup();
        ExchangesDetailActivity preview = previewScreen.get();
        assertEquals(JOSE, text(preview, R.id.tv_candidate_name));
        assertEquals(new DateTime(2031, 3, 10, 0, 0).toString("d MMMM yyyy"), text(preview, R.id.tv_origin_date));
        assertEquals("08:00", text(preview, R.id.tv_origin_start_hour));
        assertEquals("15:00", text(preview, R.id.tv_origin_finish_hour));
        // The answer comes while the preview is away, and is shown on its return.
        TestApp.click(preview.findViewById(R.id.but_next));
        // Paused before the send runs, so its answer arrives while the preview is away.
        previewScreen.pause();
        TestApp.runStartedServices();
        previewScreen.resume();
        assertEquals(preview.getString(R.string.exchange_requested), ShadowToast.getTextOfLatestToast());
        // After the send the preview opens the list.
        list = TestApp.startNextActivity(preview);
        TestApp.runStartedServices();
        // For the requester the new exchange reads "Para:" and waits for the coworker.
        assertRow(row(list, 0), "Para:", JOSE, R.string.status_pending_coworker);

        TestApp.logIn("jlopez", "boldapp2");
        // The coworker sees the same exchange as incoming and pending.
        assertRow(row(openList(), 0), "De:", LUCIA, R.string.status_pending);
    }

    @Test
    public void theCoworkerAcceptsOneIncomingExchangeAndRejectsAnotherAndTheRequesterWithdrawsAThird() throws Exception {
        // The coworker accepts: the exchange then waits for the boss.
        answer("jlopez", "boldapp2", R.id.but_accept, R.string.accept_exchange_warging, R.string.exchange_validated, R.string.status_pending_boss);
        // The coworker rejects one: it is marked as rejected by the coworker.
        answer("jlopez", "boldapp2", R.id.but_cancel, R.string.cancel_exchange_warging, R.string.exchange_rejected, R.string.status_rejected_coworker);
        // The requester withdraws one: it is marked as rejected.
        answer("lfernandez", "boldapp3", R.id.but_cancel, R.string.cancel_exchange_warging, R.string.exchange_rejected, R.string.status_rejected);

        TestApp.logIn("jlopez", "boldapp2");
        ExchangesActivity list = openList();
        // The newest row for the coworker is the exchange the requester withdrew.
        assertRow(row(list, 0), "De:", LUCIA, R.string.status_rejected);
        TestApp.click(row(list, 0));
        // A rejected exchange offers no accept or cancel in its detail.
        assertEquals(View.GONE, TestApp.startNextActivity(list).findViewById(R.id.but_accept_cancel).getVisibility());
    }

    /**
     * The detail of an incoming request, then the preview of a new one, each met by a server out
     * of reach.
     */
    @Test
    public void aServerOutOfReachEndsTheWaitOfAnAcceptARejectAndASendWithAnError() throws Exception {
        User lucia = TestApp.logIn("lfernandez", "boldapp3");
        // A fresh pending exchange, so the coworker's row 0 can still be accepted or rejected.
        Flavors.getAPIClient(RuntimeEnvironment.getApplication())
                .requestNewExchange(lucia, JOSE_ID, 0, "2031-04-01T00:00:00", "2031-04-01T00:00:00", "", "", "");
        TestApp.logIn("jlopez", "boldapp2");
        ExchangesActivity list = openList();
        TestApp.click(row(list, 0));
        ExchangesDetailActivity detail = TestApp.startNextActivity(list);
        // The server is shared by the whole class, so the finally block makes it reachable again
        // even when an assertion fails.
        try {
            TestApp.server().setUnreachable(true);
            for (int button : new int[]{R.id.but_accept, R.id.but_cancel}) {
                TestApp.click(detail.findViewById(button));
                // Confirms the question each button asks before the request is sent.
                TestApp.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
                TestApp.runStartedServices();
                assertSaysNoConnection(detail);
            }
            TestApp.server().setUnreachable(false);
            TestApp.logIn("lfernandez", "boldapp3");
            // The server is reachable while the form and preview are built, so only the send meets
            // the error.
            ExchangesDetailActivity preview = next(form("{'returnOptional':true,'partialInterchangeAllowed':true}"));
            TestApp.server().setUnreachable(true);
            TestApp.click(preview.findViewById(R.id.but_next));
            TestApp.runStartedServices();
            assertSaysNoConnection(preview);
        } finally {
            TestApp.server().setUnreachable(false);
        }
    }

    @Test
    public void aSearchThatEndsWhileItsScreenIsAwayIsShownOnItsReturn() {
        TestApp.logIn("lfernandez", "boldapp3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchCandidateActivity.class)
                .putExtra(RequestExchangeActivity.KEY_CANDIDATE_NAME, "jos")
                .putExtra(RequestExchangeActivity.ORIGIN_START_DATE, DateTime.now().toString());
        // Paused right after setup, so the search's answer arrives while the screen is away.
        ActivityController<SearchCandidateActivity> search = Robolectric.buildActivity(SearchCandidateActivity.class, intent).setup().pause();
        TestApp.runStartedServices();
        search.resume();
        // Lets the list lay out its rows after the resume.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(JOSE, text(row(search.get(), 0), R.id.tv_name));
    }

    @Test
    public void theWorkingModeDecidesTheReturnPartAndTheHours() {
        TestApp.logIn("lfernandez", "boldapp3");
        // Free return: the return switch is hidden; partial exchanges are allowed, so the full-day
        // switch shows.
        RequestExchangeActivity form = form("{'returnFree':true,'partialInterchangeAllowed':true}");
        assertEquals(View.GONE, form.findViewById(R.id.switch_return).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.switch_full_day).getVisibility());
        ExchangesDetailActivity preview = next(form);
        // With a free return there is no return part in the form or in the preview.
        assertEquals(View.GONE, form.findViewById(R.id.container_destiny).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_destiny_date).getVisibility());
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_origin_start_hour).getVisibility());

        form = form("{'returnOptional':true,'partialInterchangeAllowed':true}");
        // With an optional return the switch adds the return part.
        TestApp.click(form.findViewById(R.id.switch_return));
        assertEquals(View.VISIBLE, form.findViewById(R.id.container_destiny).getVisibility());
        assertEquals(View.VISIBLE, next(form).findViewById(R.id.tv_destiny_date).getVisibility());

        // Return required and no partial exchanges: the return part always shows and hours are
        // hidden.
        form = form("{'returnRequired':true,'partialInterchangeAllowed':false}");
        assertEquals(View.GONE, form.findViewById(R.id.switch_return).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.container_destiny).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.switch_full_day).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.tv_origin_start_hour).getVisibility());
        preview = next(form);
        assertEquals(View.VISIBLE, preview.findViewById(R.id.tv_destiny_date).getVisibility());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_origin_start_hour).getVisibility());
        // Without hours the start date is sent at midnight.
        assertTrue(preview.getIntent().getStringExtra(RequestExchangeActivity.ORIGIN_START_DATE).contains("T00:00:00"));
    }

    @Test
    public void nextRefusesAMissingDateThenAMissingCoworker() {
        TestApp.logIn("lfernandez", "boldapp3");
        // Built without a saved working mode from this test.
        RequestExchangeActivity form = Robolectric.buildActivity(RequestExchangeActivity.class).setup().get();
        TestApp.runStartedServices();

        // Next with no date picked refuses with its snackbar.
        TestApp.click(form.findViewById(R.id.but_next));
        assertEquals(form.getString(R.string.no_date_selected), text(form, R.id.snackbar_text));
        pickDate(form, R.id.tv_origin_date, 2031, 5, 1);
        ((EditText) form.findViewById(R.id.tv_search)).setText(JOSE);
        // A name typed without picking it from the search counts as no coworker.
        TestApp.click(form.findViewById(R.id.but_next));
        assertEquals(form.getString(R.string.no_coworker_selected), text(form, R.id.snackbar_text));
        // Neither refusal opened another screen.
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    /**
     * Lucía asks José for an exchange; José, or Lucía herself, answers it from its detail with the
     * given button. Only José is offered the accept button.
     */
    private static void answer(String user, String password, int button, int question, int done, int status) throws Exception {
        // Each call files a new exchange from the requester to the coworker, which the assertions
        // below expect in row 0.
        User lucia = TestApp.logIn("lfernandez", "boldapp3");
        Flavors.getAPIClient(RuntimeEnvironment.getApplication())
                .requestNewExchange(lucia, JOSE_ID, 0, "2031-04-01T00:00:00", "2031-04-01T00:00:00", "", "", "");
        TestApp.logIn(user, password);
        ExchangesActivity list = openList();
        TestApp.click(row(list, 0));
        ExchangesDetailActivity detail = TestApp.startNextActivity(list);
        // Only the coworker is offered accept; both users are offered cancel.
        assertEquals(user.equals("jlopez") ? View.VISIBLE : View.GONE, detail.findViewById(R.id.but_accept).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.but_cancel).getVisibility());

        TestApp.click(detail.findViewById(button));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirmation dialog shows the question for the button used.
        assertEquals(detail.getString(question), text(dialog.getWindow().getDecorView(), android.R.id.message));
        TestApp.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        TestApp.runStartedServices();
        assertEquals(detail.getString(done), ShadowToast.getTextOfLatestToast());
        // After the answer the detail opens the list again.
        list = TestApp.startNextActivity(detail);
        TestApp.runStartedServices();
        // The status label of the answered exchange in the refreshed list.
        assertEquals(detail.getString(status), text(row(list, 0), R.id.tv_label));
    }

    /**
     * The list as a push notification of type "exchanges" opens it.
     */
    private static ExchangesActivity openList() {
        // The intent a push notification of that type opens must point at the list.
        Intent intent = MyFirebaseMessagingService.getIntentByNotificationType(RuntimeEnvironment.getApplication(), "exchanges");
        assertEquals(ExchangesActivity.class.getName(), intent.getComponent().getClassName());
        ExchangesActivity list = Robolectric.buildActivity(ExchangesActivity.class, intent).setup().get();
        TestApp.runStartedServices();
        return list;
    }

    /**
     * The request form under the given working mode, as a previous visit saved it.
     */
    private static RequestExchangeActivity form(String workingMode) {
        // Gson fills the listed flags; those not given keep their default of false.
        PrefsManager.saveExchangeConfig(RuntimeEnvironment.getApplication(), new Gson().fromJson(workingMode, ExchangeConfig.class));
        RequestExchangeActivity form = Robolectric.buildActivity(RequestExchangeActivity.class).setup().get();
        TestApp.runStartedServices();
        return form;
    }

    private static ExchangesDetailActivity next(RequestExchangeActivity form) {
        // Month 4 is May, as the dialog counts months from zero.
        pickDate(form, R.id.tv_origin_date, 2031, 4, 5);
        chooseCoworker(form);
        TestApp.click(form.findViewById(R.id.but_next));
        return TestApp.startNextActivity(form);
    }

    private static void chooseCoworker(RequestExchangeActivity form) {
        EditText search = (EditText) form.findViewById(R.id.tv_search);
        search.setText("jos");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Peeked, not taken, so the request stays for startNextActivity while its intent is kept
        // to match the result.
        Intent asked = shadowOf(form).peekNextStartedActivityForResult().intent;
        SearchCandidateActivity candidates = TestApp.startNextActivity(form);
        TestApp.runStartedServices();
        TestApp.click(row(candidates, 0));
        // Hands the picked row's result back to the form, as the system would on return.
        shadowOf(form).receiveResult(asked, shadowOf(candidates).getResultCode(), shadowOf(candidates).getResultIntent());
    }

    private static void assertSaysNoConnection(Activity screen) {
        // The loading icon is found by its tag under the content view; it must be hidden once the
        // wait ends.
        assertEquals(View.GONE, screen.findViewById(android.R.id.content).findViewWithTag("loading_icon").getVisibility());
        assertEquals(screen.getString(R.string.error_no_internet), text(screen, R.id.snackbar_text));
    }

    /**
     * Months count from zero, as DatePickerDialog takes them.
     */
    private static void pickDate(Activity activity, int view, int year, int month, int day) {
        TestApp.click(activity.findViewById(view));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        TestApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickTime(Activity activity, int view, int hour, int minute) {
        TestApp.click(activity.findViewById(view));
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        TestApp.click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    private static View row(Activity activity, int position) {
        RecyclerView rows = (RecyclerView) activity.findViewById(R.id.recyclerView);
        // A view holder exists only for positions already laid out; any other position gives null
        // and this throws.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void assertRow(View row, String nameLabel, String name, int status) {
        assertEquals(nameLabel, text(row, R.id.tv_name_label));
        assertEquals(name, text(row, R.id.tv_name));
        assertEquals(row.getContext().getString(status), text(row, R.id.tv_label));
    }

    private static String text(Activity activity, int view) {
        return text(activity.getWindow().getDecorView(), view);
    }

    private static String text(View parent, int view) {
        return ((TextView) parent.findViewById(view)).getText().toString();
    }
}
