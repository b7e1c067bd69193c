/*
 * Shows a summary of one permission request before it is sent, built from the previous screen's
 * intent extras: the permission as JSON, start and end date strings, and a full-day flag. The user
 * can attach a note through a dialog; the note lives in static fields so the static saveNote can
 * update this screen. The next button starts an intent service with the request. The reply comes
 * back as a sticky RequestNewPermissionEvent while the activity is registered between onResume and
 * onPause, and the handler either returns to PermissionActivity or shows an error.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.amulyakhare.textdrawable.TextDrawable;
import com.fewlaps.prettystrings.PrettyString;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.permission.dialogfragment.AddCommentDialogFragment;
import com.jalranex.android.boldapp.usecase.permission.event.RequestNewPermissionEvent;
import com.jalranex.android.boldapp.usecase.permission.task.RequestNewPermissionIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.AvailablePermission;
import com.jalranex.boldapp.api.util.DateUtils;
import com.jalranex.boldapp.api.util.ServerConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.ISODateTimeFormat;

public class PreviewPermissionRequestActivity extends BaseActivity {

    @Bind(R.id.rootView)
    View rootView;
    @Bind(R.id.but_next)
    Button butNext;
    @Bind(R.id.iv_circle_letter)
    ImageView ivCircleLetter;
    @Bind(R.id.tv_permission_type)
    TextView tvPermissionType;
    @Bind(R.id.tv_start)
    TextView tvStart;
    @Bind(R.id.tv_finish)
    TextView tvFinish;
    @Bind(R.id.ll_add_note)
    View llAddNote;

    /**
     * Left null by getExtras when the extra is absent, and onCreate dereferences it straight away,
     * so the extra is required.
     */
    private AvailablePermission requestedPermission;
    /**
     * Parsed from the extras. paintDates may move endDate one day forward, and the next button may
     * widen both to whole days; the values sent are these possibly changed ones.
     */
    private DateTime startDate, endDate;
    private PrettyString prettyString = new PrettyString();
    private String comment = "";
    /**
     * False when the bundle lacks the key, because getBoolean defaults to false.
     */
    private boolean isAFullDayRequest;

    /** Add Note views **/
    private static boolean hasAddedANote;
    private static View ivButtonAdd;
    private static TextView tvNote;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate already runs with
        // the content view in place.
        setContentView(R.layout.activity_preview_permission_request);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A reply left for an earlier preview screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(RequestNewPermissionEvent.class);

        hasAddedANote = false; // Reset all static state properties
        // These static references are refreshed on every onCreate, so saveNote writes into the
        // views of the most recently created screen.
        ivButtonAdd = findViewById(R.id.iv_button_add);
        tvNote = (TextView) findViewById(R.id.tv_note);

        // getExtras must run first: paintDates, paintCircleLetter and the type text below all read
        // the fields it fills.
        getExtras();
        paintDates();
        paintCircleLetter();
        tvPermissionType.setText(prettyString.capitalizeFirstChar(requestedPermission.getDescr()));

        llAddNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The dialog is prefilled only after saveNote has run; before that it gets an
                // empty string whatever tvNote shows.
                String previousNote = hasAddedANote ? tvNote.getText().toString() : "";
                AddCommentDialogFragment.launch(PreviewPermissionRequestActivity.this, previousNote);
            }
        });

        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading indicator is stopped only in onEventMainThread, once the service's
                // reply arrives.
                LoadingIconUtil.startLoading(PreviewPermissionRequestActivity.this);

                /** A full day request was sent. Start date at 0h00, and end date at 23:59 **/
                if (isAFullDayRequest && DateUtils.isSameDayDates(startDate, endDate)) {
                    // For example, a start of 14:30 and an end of 09:00 on the same day become
                    // 00:00 and 23:59 of that day, built in the default time zone.
                    startDate = new DateTime(startDate.getYear(), startDate.getMonthOfYear(), startDate.getDayOfMonth(), 0, 0); // set 0:00
                    endDate = new DateTime(endDate.getYear(), endDate.getMonthOfYear(), endDate.getDayOfMonth(), 23, 59); // set 23:59
                }
                // Dates go out in ISO 8601 with milliseconds and offset. The note is whatever
                // tvNote currently holds, whether or not saveNote ran.
                RequestNewPermissionIntentService.launchService(
                        PreviewPermissionRequestActivity.this, requestedPermission.getID(),
                        startDate.toString(ISODateTimeFormat.dateTime()),
                        endDate.toString(ISODateTimeFormat.dateTime()),
                        tvNote.getText().toString()
                );

            }
        });


        // In the multi-URL flavor, the toolbar, the next button and, from Lollipop, the status bar
        // take the stored secondary colour.
        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            // This local shadows the bound field but looks up the same view id.
            View butNext = findViewById(R.id.but_next);
            if (butNext != null) {
                butNext.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this)); //status bar or the time bar at the top
            }
        }

    }


    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with onPause. The response event is sticky, so one posted while
        // paused reaches this activity here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Static so code without an activity reference can set the note; it hides the add icon and
     * marks the note as added for the next dialog prefill.
     */
    public static void saveNote(String note) {
        ivButtonAdd.setVisibility(View.GONE);
        tvNote.setText(note);
        hasAddedANote = true;
    }

    /**
     * Each key is optional on its own. A missing date key leaves that date null, which paintDates
     * would then dereference.
     */
    private void getExtras() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString(RequestPermissionActivity.KEY_SELECTED_PERMISSION) != null) {
                requestedPermission = new Gson().fromJson(bundle.getString(RequestPermissionActivity.KEY_SELECTED_PERMISSION), AvailablePermission.class);
            }
            if (bundle.getString(RequestPermissionActivity.KEY_START_DATE) != null) {
                startDate = new DateTime(bundle.getString(RequestPermissionActivity.KEY_START_DATE));
            }
            if (bundle.getString(RequestPermissionActivity.KEY_END_DATE) != null) {
                endDate = new DateTime(bundle.getString(RequestPermissionActivity.KEY_END_DATE));
            }
            isAFullDayRequest = bundle.getBoolean(RequestPermissionActivity.KEY_FULL_DAY_SWITCH);
        }

    }

    private void paintCircleLetter() {
        // The colour string must be in a form Color.parseColor accepts, such as #RRGGBB, or it
        // throws IllegalArgumentException.
        TextDrawable drawable = TextDrawable.builder().buildRound(requestedPermission.getAbr(), Color.parseColor(requestedPermission.getColor()));
        ivCircleLetter.setImageDrawable(drawable);
    }

    /**
     * Only an hours-type, non-full-day request within a single day shows times. Every other case
     * shows day and month, plus the year when start and end fall in different years.
     */
    private void paintDates() {

        String startDateString;
        String endDateString;

        if (requestedPermission.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS && !isAFullDayRequest && DateUtils.isSameDayDates(startDate, endDate)) {
            // An end earlier than the start on the same day is read as crossing midnight. For
            // example, 22:00 to 02:00 moves the end to the next day, and that shifted date is also
            // what gets sent.
            if (endDate.isBefore(startDate)) {
                endDate = endDate.plusDays(1);
            }
            // After that shift, a start of 31 December 22:00 and an end of 1 January 02:00 fall in
            // different years, so the year form is used.
            if (DateUtils.isSameYearDates(startDate, endDate)) {
                startDateString = startDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES);
                endDateString = endDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES);
            } else {
                startDateString = startDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);
                endDateString = endDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);
            }
        } else if (DateUtils.isSameYearDates(startDate, endDate)) {
            startDateString = startDate.toString(DateFormats.DAY_MONTH);
            endDateString = endDate.toString(DateFormats.DAY_MONTH);
        } else {
            startDateString = startDate.toString(DateFormats.DAY_MONTH_YEAR);
            endDateString = endDate.toString(DateFormats.DAY_MONTH_YEAR);
        }

        tvStart.setText(removeUselessHours(startDateString));
        tvFinish.setText(removeUselessHours(endDateString));
    }

    /**
     * Removes the literal text " - 00:00", so a formatted date whose time is midnight keeps only
     * its part before that text. Strings without it come back unchanged.
     */
    private String removeUselessHours(String date) {
        if (date.contains(" - 00:00")) {
            date = date.replace(" - 00:00", "");
        }
        return date;
    }

    /**
     * Sticky, so a reply posted while the screen was paused is delivered on the next register.
     * Removing it first keeps the same reply from being handled again on a later resume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(RequestNewPermissionEvent event) {
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);
        // A failure code shows error message 0 for no internet and 1 otherwise.
        if (event.code != EventCode.OK) {
            ErrorMessage.show(this, rootView, event.code == EventCode.NO_INTERNET_CONNECTION
                    ? ErrorMessage.NO_INTERNET : ErrorMessage.UNKNOWN_ERROR);
            return;
        }

        // The reply body must be a JSON object. A boolean "ok" decides success, and a failure may
        // carry an "err" string to show.
        JsonObject json = new JsonParser().parse(event.response).getAsJsonObject();

        if (json.has("ok")) {
            if (json.get("ok").getAsBoolean()) {
                Toast.makeText(this, R.string.permission_processed, Toast.LENGTH_SHORT).show();

                Intent intent = new Intent(this, PermissionActivity.class);
                // CLEAR_TOP finishes the activities above an existing PermissionActivity in the
                // back stack, this one included.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);

                new Tracker().trackNewPermissionRequestSuccess();

            } else {
                // When ok is false and there is no err, nothing is shown or tracked beyond
                // stopping the loading indicator.
                if (json.has("err")) {
                    String error = json.get("err").getAsString();
                    showErrorDialog(error);

                    new Tracker().trackNewPermissionRequestFailed();
                }
            }
        } else {
            // A reply without "ok" counts as an unknown error and is tracked as a failed request.
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);

            new Tracker().trackNewPermissionRequestFailed();
        }

    }

    private void showErrorDialog(String errorMessage) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(errorMessage)
                .setTitle(getString(R.string.error));

        AlertDialog dialog = builder.create();
        dialog.show();
    }

}
