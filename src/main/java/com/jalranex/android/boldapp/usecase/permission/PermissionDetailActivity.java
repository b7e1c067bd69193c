/*
 * Shows one permission received as JSON in the launch Intent: its date range, a round letter
 * badge, its name, id and change date, and a way to cancel it while its status is 0. Tapping
 * cancel starts the loading indicator and CancelFormIntentService. The outcome comes back as a
 * sticky CancelFormEvent, handled on the main thread only while the screen is registered between
 * onResume and onPause. A successful reply returns to PermissionActivity, and failures show an
 * error message or dialog. With multi-URL enabled, the toolbar, cancel button and status bar take
 * the stored secondary colour.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.content.Context;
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
import com.jalranex.android.boldapp.usecase.permission.event.CancelFormEvent;
import com.jalranex.android.boldapp.usecase.permission.task.CancelFormIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.Permission;
import com.jalranex.boldapp.api.util.DateUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class PermissionDetailActivity extends BaseActivity {

    @Bind(R.id.rootView)
    View rootView;

    @Bind(R.id.but_remove)
    Button butCancel;

    @Bind(R.id.iv_circle_letter)
    ImageView ivCircleLetter;

    @Bind(R.id.tv_permission_type)
    TextView tvPermissionType;

    @Bind(R.id.tv_start)
    TextView tvStart;

    @Bind(R.id.tv_finish)
    TextView tvFinish;

    @Bind(R.id.tv_form_id)
    TextView tvFormId;

    @Bind(R.id.tv_change_date)
    TextView tvChangeDate;

    /**
     * Set only by paintDates, from the permission's start and end dates.
     */
    private DateTime startDate;
    private DateTime endDate;
    private Permission permission;
    /**
     * Used only to capitalize the first character of the permission name.
     */
    private PrettyString prettyString = new PrettyString();

    /**
     * Extra key shared by launch and onCreate; both must use the same string.
     */
    private static final String PERMISSION = "permission";

    /**
     * Passes the permission as a Gson JSON string, so onCreate gets a new object rebuilt from that
     * text rather than the caller's instance.
     */
    public static void launch(Context context, Permission permission) {
        Intent i = new Intent(context, PermissionDetailActivity.class);
        Gson gson = new Gson();
        i.putExtra(PERMISSION, gson.toJson(permission));
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, which looks up every bound view in it.
        setContentView(R.layout.activity_permission_detail);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A reply left for an earlier detail screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(CancelFormEvent.class);

        // deserialize extra
        Gson gson = new Gson();
        // Only starts made through launch put this extra on the Intent.
        String json = getIntent().getExtras().getString(PERMISSION);
        // paintDates, paintCircleLetter, the text setters and the cancel click all read this
        // field, so it has to be set first.
        permission = gson.fromJson(json, Permission.class);

        paintDates();
        paintCircleLetter();
        tvPermissionType.setText(prettyString.capitalizeFirstChar(permission.getName()));

        tvFormId.setText(String.valueOf(permission.getID()));

        DateTime changeDate = new DateTime(permission.getChangeDate());
        tvChangeDate.setText(changeDate.toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES));

        // Only status 0 offers the cancel button; every other status hides it and takes it out of
        // the layout.
        if (permission.getStatus() == 0) {
            butCancel.setVisibility(View.VISIBLE);
        } else {
            butCancel.setVisibility(View.GONE);
        }

        butCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The indicator started here is stopped when any CancelFormEvent reaches
                // onEventMainThread, whether it reports success or failure.
                LoadingIconUtil.startLoading(PermissionDetailActivity.this);
                CancelFormIntentService.launchService(PermissionDetailActivity.this, permission.getID());
            }
        });

        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(PermissionDetailActivity.this));
            }

            // but_remove is the same id bound to butCancel, so this tints the cancel button.
            View butRemove = findViewById(R.id.but_remove);
            if (butRemove != null) {
                butRemove.setBackgroundColor(PrefsManager.getColorSecundary(PermissionDetailActivity.this));
            }

            // Window.setStatusBarColor exists only from Lollipop on, so older versions keep their
            // own status bar colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(PermissionDetailActivity.this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The subscription lasts from onResume to onPause. CancelFormEvent is sticky, so one
        // posted while paused reaches this screen here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Draws the abbreviation on a round fill whose colour is parsed from getColour.
     * Color.parseColor throws IllegalArgumentException for a string it does not recognize.
     */
    private void paintCircleLetter() {
        TextDrawable d = TextDrawable.builder()
                .buildRound(permission.getAbbreviation(), Color.parseColor(permission.getColour()));
        ivCircleLetter.setImageDrawable(d);
    }

    private void paintDates() {

        DateTime now = new DateTime(System.currentTimeMillis());

        // The format depends on how far apart the dates are. Dates in different years show day,
        // month and year on both sides. Dates in the same year on different days, or on the same
        // day marked full day (getIsFullDay 1), show day and month on both. Only a partial single
        // day keeps times: for example, 09:00 to 13:30 on one day gives a start with day, month
        // and 09:00 and an end of just 13:30.
        startDate = new DateTime(permission.getStartDate());
        endDate = new DateTime(permission.getEndDate());

        String initial = "";
        String end = "";

        boolean isSameYear = DateUtils.isSameYearDates(startDate, endDate);
        if (isSameYear) {
            // The day check runs only inside the same-year branch, so two dates with equal day and
            // month in different years still get the year format.
            boolean isSameDay = DateUtils.isSameDayDates(startDate, endDate);
            if (isSameDay) {
                // Same day
                if (permission.getIsFullDay() == 1) {
                    // all day selected
                    initial = startDate.toString(DateFormats.DAY_MONTH);
                    end = endDate.toString(DateFormats.DAY_MONTH);
                } else {
                    // not all day selected
                    initial = startDate.toString(DateFormats.DAY_MONTH_HOURS_MINUTES);
                    end = endDate.toString(DateFormats.HOURS_MINUTES);
                }
            } else {
                // different day
                initial = startDate.toString(DateFormats.DAY_MONTH);
                end = endDate.toString(DateFormats.DAY_MONTH);
            }
        } else {
            // different year
            initial = startDate.toString(DateFormats.DAY_MONTH_YEAR);
            end = endDate.toString(DateFormats.DAY_MONTH_YEAR);
        }

        tvStart.setText(initial);
        tvFinish.setText(end);
    }

    /**
     * A failure code shows error message 0 for no internet and 1 otherwise. On success, expects a
     * JSON object. "ok": true goes back to PermissionActivity. "ok": false with "err"
     * shows that text, and any other shape shows error message 1. Non-JSON text makes parse throw,
     * and a non-object makes getAsJsonObject throw.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(final CancelFormEvent event) {
        // Removing the sticky copy keeps the same reply from being handled again when the screen
        // registers in a later onResume.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(PermissionDetailActivity.this);
        if (event.code != EventCode.OK) {
            ErrorMessage.show(this, rootView, event.code == EventCode.NO_INTERNET_CONNECTION
                    ? ErrorMessage.NO_INTERNET : ErrorMessage.UNKNOWN_ERROR);
            return;
        }

        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(event.response).getAsJsonObject();
        if (jsonObject.has("ok")) {
            if (jsonObject.get("ok").getAsBoolean()) {
                Toast.makeText(PermissionDetailActivity.this, R.string.cancel_form_ok, Toast.LENGTH_SHORT).show();
                Intent i = new Intent(this, PermissionActivity.class);
                // With CLEAR_TOP, if PermissionActivity is already in the task, the activities
                // above it, this one included, are finished and it comes to the front.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            } else {
                if (jsonObject.has("err")) {
                    String err = jsonObject.get("err").getAsString();
                    showErrorDialog(err);
                } else {
                    ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
                }
            }
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }

    }

    /**
     * Shows the server's err text under the error title; the dialog has no buttons.
     */
    private void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message)
                .setTitle(getString(R.string.error));
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
