/*
 * Lets the user choose a permission group, a type within it and a date range, then opens
 * PreviewPermissionRequestActivity with the choice. An intent service loads the available
 * permissions, and the result comes back as a sticky LoadAvailablePermissionsEvent. Its handler
 * builds the groups dialog, and each group pick rebuilds the types dialog and the type list. The
 * dates, selected permission, PermissionsUtils and several views live in static fields. The static
 * nested date and time picker fragments read and replace those fields, then call the static
 * visibility method. setupViews must fill the static views before anything writes to them.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.fewlaps.prettystrings.PrettyString;
import com.google.gson.Gson;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.LoadAvailablePermissionsEvent;
import com.jalranex.android.boldapp.usecase.permission.task.LoadAvailablePermissionsIntentService;
import com.jalranex.android.boldapp.usecase.permission.utils.PermissionsUtils;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.AvailablePermission;
import com.jalranex.boldapp.api.bean.permission.AvailablePermissionList;
import com.jalranex.boldapp.api.util.DateUtils;
import com.jalranex.boldapp.api.util.ServerConstants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class RequestPermissionActivity extends BaseActivity {

    /**
     * Extras put on the intent to the preview screen: both dates as ISO strings, the full-day flag
     * as a boolean and the permission as Gson JSON.
     */
    public static final String KEY_START_DATE = "startDate";
    public static final String KEY_END_DATE = "endDate";
    public static final String KEY_FULL_DAY_SWITCH = "key full day switch";
    public static final String KEY_SELECTED_PERMISSION = "selectedPermission";
    /**
     * Optional extra on the launching intent, parsed by detectIfLaunchedWithStartDate as the
     * initial start date.
     */
    public static final String INTENT_EXTRA_START_DATE = "intent_extra_start_date";
    private static final String TAG = "Permission";
    /**
     * Fragment argument keys; each holds START or END, telling a picker which of the two request
     * dates to read and replace.
     */
    private static final String KEY_TIME = "key_time";
    private static final String KEY_DATE = "key_date";
    private static final int START = 0, END = 1;
    /**
     * Static so the static picker fragments and static helpers can reach them; setupViews
     * reassigns them in every onCreate, so they refer to the most recently created instance's
     * views.
     */
    private static TextView tvStartHour, tvEndHour, tvStartDate, tvEndDate;
    private static Switch switchFullDay;
    private static PermissionsUtils permissionsUtils;
    /**
     * Null until a type is chosen or auto-selected for a single-type group; the info button checks
     * it before opening the legal dialog.
     */
    private static AvailablePermission selectedPermission;
    /**
     * The request range. Joda DateTime is immutable, so the pickers replace these with new objects
     * rather than changing them.
     */
    private static DateTime startRequestDate, endRequestDate;
    private static Resources resources;
    @Bind(R.id.rootView)
    View rootView;
    @Bind(R.id.tv_permission_group)
    TextView tvPermissionGroup;
    @Bind(R.id.tv_permission_type)
    TextView tvPermissionType;
    @Bind(R.id.wizard)
    View wizardView;
    @Bind(R.id.but_info)
    View butInfo;
    @Bind(R.id.tv_permission_type_label)
    TextView tvPermissionTypeLabel;
    @Bind(R.id.but_next)
    Button butNext;
    @Bind(R.id.ll_row_group)
    View llRowGroup;
    @Bind(R.id.ll_row_type)
    View llRowType;

    private String selectedGroupName;
    private String selectedTypeName;
    /**
     * Distinct group names with the first character capitalized, in order of first appearance in
     * the loaded list.
     */
    private final List<String> permissionsGroupsNamesList = new ArrayList<>();
    /**
     * Distinct type names of selectedGroupName only; cleared and refilled each time a group is
     * chosen.
     */
    private final List<String> permissionsTypesNamesList = new ArrayList<>();
    private AlertDialog permissionsGroupsDialog;
    private AlertDialog permissionsTypesDialog;
    private AvailablePermissionList availablePermissionList;
    private final PrettyString prettyString = new PrettyString();
    private LinearLayout layoutDates;
    /**
     * Set only by detectIfLaunchedWithStartDate; while true, resetStartAndEndDates keeps the start
     * date instead of going back to today.
     */
    private boolean isLaunchedWithStartDate = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_request_permission);
        super.onCreate(savedInstanceState);
        // Binding looks the annotated views up in the content view, so it has to follow
        // setContentView.
        ButterKnife.bind(this);

        resources = getResources();
        // A load result left for an earlier request screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(LoadAvailablePermissionsEvent.class);

        // Must run first, since resetStartAndEndDates writes the date labels and setClickListeners
        // attaches listeners to the static views found here.
        setupViews();
        // Runs before detectIfLaunchedWithStartDate, so the flag is still false here and the start
        // date is today at midnight. An extra start date resets the dates again once detected.
        resetStartAndEndDates();
        // Shows the loading indicator and starts the service. The list arrives later through
        // onEventMainThread, which also stops the indicator.
        loadAvailablePermissions();
        setClickListeners();
        detectIfLaunchedWithStartDate();

        // With multi-URL enabled, the toolbar, the Next button and, from Lollipop on, the status
        // bar take the secondary color from PrefsManager. The null checks allow a layout without
        // these ids.
        if(Flavors.isMultiURLEnabled()){

            View toolbar = findViewById(R.id.toolbar);
            if(toolbar!=null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            View butNext = findViewById(R.id.but_next);
            if(butNext!=null) {
                butNext.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
               getWindow().setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is tied to the foreground. The load result is sticky, so one posted while
        // the activity is paused is delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void setClickListeners() {

        // Ignored until the load event fills the group list. The same handler creates the dialog
        // right after filling the list, so a non-empty list means the dialog exists.
        llRowGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!permissionsGroupsNamesList.isEmpty()) {
                    permissionsGroupsDialog.show();
                }
            }
        });
        // The dialog reads the selected permission's legal text, so it only opens once a
        // permission is selected.
        butInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPermission != null) {
                    showInfoDialog();
                }
            }
        });

        tvStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDatePickerFragmentDialog(START);
            }
        });

        tvEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchDatePickerFragmentDialog(END);
            }
        });

        tvStartHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTimePickerFragmentDialog(START);
            }
        });

        tvEndHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchTimePickerFragmentDialog(END);
            }
        });

        // Checked hides the hour fields and labels the switch as full day, while unchecked shows
        // them. The permission rules in updateViewsVisibilityForPermissionType run afterwards and
        // may hide them again.
        switchFullDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                if (checked) {
                    switchFullDay.setText(getResources().getString(R.string.full_day));
                    tvStartHour.setVisibility(View.INVISIBLE);
                    tvEndHour.setVisibility(View.INVISIBLE);
                } else {
                    switchFullDay.setText(getResources().getString(R.string.hours_to_request));
                    tvStartHour.setVisibility(View.VISIBLE);
                    tvEndHour.setVisibility(View.VISIBLE);
                }
                updateViewsVisibilityForPermissionType();
            }
        });
        // Sends the permission as Gson JSON and both dates through ISODateTimeFormat.dateTime,
        // which prints date, time with milliseconds and zone offset.
        butNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(RequestPermissionActivity.this, PreviewPermissionRequestActivity.class);
                intent.putExtra(KEY_SELECTED_PERMISSION, new Gson().toJson(selectedPermission));
                DateTimeFormatter formatter = ISODateTimeFormat.dateTime();
                intent.putExtra(KEY_START_DATE, formatter.print(startRequestDate));
                intent.putExtra(KEY_END_DATE, formatter.print(endRequestDate));
                intent.putExtra(KEY_FULL_DAY_SWITCH, switchFullDay.isChecked());
                RequestPermissionActivity.this.startActivity(intent);

            }
        });
    }

    /**
     * The START or END choice travels as a fragment argument, so it survives the FragmentManager
     * recreating the fragment.
     */
    private void launchTimePickerFragmentDialog(int start) {

        DialogFragment timePickerFragment = new TimePickerFragment();
        Bundle a = new Bundle();
        a.putInt(KEY_TIME, start);
        timePickerFragment.setArguments(a);
        timePickerFragment.show(getSupportFragmentManager(), "timePicker");

    }

    private void launchDatePickerFragmentDialog(int id) {

        DialogFragment datePickerFragment = new DatePickerFragment();
        Bundle a = new Bundle();
        a.putInt(KEY_DATE, id);
        datePickerFragment.setArguments(a);
        datePickerFragment.show(getSupportFragmentManager(), "datePicker");


    }

    private void loadAvailablePermissions() {

        LoadingIconUtil.startLoading(this);

        LoadAvailablePermissionsIntentService.launchService(this);
    }

    /**
     * Both dates end up as the same immutable instance. Without an extra start date, any time of
     * day gives that day at 00:00 for both. With one, both take the parsed extra date and time.
     * The labels always use DAY_MONTH here, without the year.
     */
    private void resetStartAndEndDates() {

        final DateTime now = new DateTime(System.currentTimeMillis());
        if (!isLaunchedWithStartDate) {
            startRequestDate = new DateTime(now.getYear(), now.getMonthOfYear(), now.getDayOfMonth(), 0, 0);
        }
        endRequestDate = startRequestDate;
        tvStartDate.setText(startRequestDate.toString(DateFormats.DAY_MONTH));
        tvEndDate.setText(endRequestDate.toString(DateFormats.DAY_MONTH));
    }

    /**
     * Fills the static view fields, which ButterKnife binding does not cover, with findViewById
     * against the content set in onCreate.
     */
    private void setupViews() {

        tvStartDate = (TextView) findViewById(R.id.tv_start_date);
        tvEndDate = (TextView) findViewById(R.id.tv_end_date);
        tvStartHour = (TextView) findViewById(R.id.tv_start_hour);
        tvEndHour = (TextView) findViewById(R.id.tv_end_hour);
        switchFullDay = (Switch) findViewById(R.id.switch_full_day);
        layoutDates = (LinearLayout) findViewById(R.id.grid_dates);
    }

    /**
     * Makes the type row look active and opens the types dialog built for the current group. If
     * the group has no types, it shows the no-group error instead. resetPermissionType detaches
     * this listener again.
     */
    private void enablePermissionType() {

        tvPermissionType.setTextColor(resources.getColor(R.color.secondary_text));
        tvPermissionTypeLabel.setTextColor(resources.getColor(R.color.primary_text));
        llRowType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!permissionsTypesNamesList.isEmpty()) {
                    permissionsTypesDialog.show();
                } else {
                    ErrorMessage.show(RequestPermissionActivity.this, rootView, ErrorMessage.NO_PERMISSION_GROUP_SELECTED);
                }
            }
        });
    }

    private void showInfoDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getString(R.string.legal_dialog_title));
        alertDialogBuilder.setMessage(selectedPermission.getLegal());

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Runs at the start of every group pick. It clears the type name and label, hides info and
     * resets the dates, keeping an extra start date. It then disables Next and detaches the type
     * row until enablePermissionType reattaches it.
     */
    private void resetPermissionType() {
        selectedTypeName = null;
        tvPermissionType.setText(getString(R.string.select_permission_type_hint));
        butInfo.setVisibility(View.GONE);
        resetStartAndEndDates();
        butNext.setEnabled(false);
        llRowType.setOnClickListener(null);
    }

    /**
     * Built once per successful load event. Each pick rebuilds the types dialog for that group
     * before the type row is enabled.
     */
    private void prepareAvailableGroupsDialog() {

        // The listener captures this array, so the index the dialog reports maps to this snapshot
        // of the names.
        final CharSequence[] items = permissionsGroupsNamesList.toArray(new CharSequence[permissionsGroupsNamesList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_permission_group);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int index) {
                resetPermissionType();
                selectedGroupName = items[index].toString();
                tvPermissionGroup.setText(prettyString.capitalizeFirstChar(selectedGroupName));
                prepareAvailableTypesDialog();
                enablePermissionType();
                // The dates stay hidden until a type is known, either through the single-type
                // branch below or through the types dialog.
                layoutDates.setVisibility(View.INVISIBLE);

                // A group with a single type is selected automatically. The match compares the
                // group and the lowercased, trimmed description, so the first permission of this
                // group with that description is taken, and permissionsUtils follows it.
                if (permissionsTypesNamesList.size() == 1) {  // if group only has 1 type
                    for (AvailablePermission permission : availablePermissionList) {

                        if (permission.getGroupP().toLowerCase().equals(selectedGroupName.toLowerCase()) &&
                                permissionsTypesNamesList.get(0).toLowerCase().equals(permission.getDescr().toLowerCase().trim())) {
                            selectedPermission = permission;
                            break;
                        }
                    }
                    // Unlike the types dialog, which updates an existing PermissionsUtils, this
                    // branch always creates a new one with the current dates.
                    permissionsUtils = new PermissionsUtils(selectedPermission, startRequestDate, endRequestDate);
                    tvPermissionType.setText(permissionsTypesNamesList.get(0));
                    butInfo.setVisibility(View.VISIBLE);
                    layoutDates.setVisibility(View.VISIBLE);
                    updateViewsVisibilityForPermissionType();
                    butNext.setEnabled(true);
                }
                dialog.dismiss();
            }
        });

        permissionsGroupsDialog = builder.create();
    }

    /**
     * Refills the type names for selectedGroupName first, since the dialog items are copied from
     * that list.
     */
    private void prepareAvailableTypesDialog() {
        resetAvailablePermissionsTypesForSelectedGroup();
        final CharSequence[] items = permissionsTypesNamesList.toArray(new CharSequence[permissionsTypesNamesList.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_permission_type);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Case is ignored on both group and description, but the description is not
                // trimmed here. There is no break, so if several permissions match, the last one
                // becomes selectedPermission.
                selectedTypeName = items[item].toString();
                tvPermissionType.setText(prettyString.capitalizeFirstChar(selectedTypeName));
                butNext.setEnabled(true);
                for (AvailablePermission permission : availablePermissionList) {
                    if (permission.getGroupP().toLowerCase().equals(selectedGroupName.toLowerCase()) &&
                            permission.getDescr().toLowerCase().equals(selectedTypeName.toLowerCase())) {
                        selectedPermission = permission;
                        // The first type choice creates PermissionsUtils. Later ones update it and
                        // turn full day on, which fires the switch listener if the switch was off.
                        if (permissionsUtils == null) {
                            permissionsUtils = new PermissionsUtils(selectedPermission, startRequestDate, endRequestDate);
                        } else {
                            permissionsUtils.update(selectedPermission, startRequestDate, endRequestDate);
                            switchFullDay.setChecked(true);
                        }
                    }
                }
                layoutDates.setVisibility(View.VISIBLE);
                butInfo.setVisibility(View.VISIBLE);
                updateViewsVisibilityForPermissionType();

                dialog.dismiss();
            }
        });

        permissionsTypesDialog = builder.create();
    }

    /**
     * Requires selectedPermission to be set. First, the switch is shown and checked only when
     * PermissionsUtils asks for it and the switch was INVISIBLE; otherwise it becomes INVISIBLE.
     * Next, the hour fields follow the switch. Last, the permission's assign type and the date
     * span can override both.
     */
    private static void updateViewsVisibilityForPermissionType() {

        if (permissionsUtils != null && permissionsUtils.mustShowFullDaySwitch()
                && switchFullDay.getVisibility() == View.INVISIBLE) {
            switchFullDay.setVisibility(View.VISIBLE);
            switchFullDay.setChecked(true);
        } else {
            switchFullDay.setVisibility(View.INVISIBLE);
        }

        if (switchFullDay.isChecked()) {
            tvStartHour.setVisibility(View.GONE);
            tvEndHour.setVisibility(View.GONE);
        } else {
            tvStartHour.setVisibility(View.VISIBLE);
            tvEndHour.setVisibility(View.VISIBLE);
        }

        // For an hours-type permission with both dates on one day, the switch is forced visible.
        // The end label then shows dashes when full day is off, or the formatted end date when it
        // is on. Any other case removes the switch and both hour fields.
        if (selectedPermission.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS &&
                DateUtils.isSameDayDates(startRequestDate, endRequestDate)) {
            switchFullDay.setVisibility(View.VISIBLE);
            if (!switchFullDay.isChecked()) {
                tvEndDate.setText("-------------");
            } else {
                updateEndDateText();
            }
        } else {
            switchFullDay.setVisibility(View.GONE);
            tvStartHour.setVisibility(View.GONE);
            tvEndHour.setVisibility(View.GONE);
        }


    }

    /**
     * Duplicates are checked after capitalizing, so descriptions differing only in the case of the
     * first letter collapse into one entry. Groups are compared ignoring case.
     */
    private void resetAvailablePermissionsTypesForSelectedGroup() {

        permissionsTypesNamesList.clear();
        for (AvailablePermission permission : availablePermissionList) {

            if (permission.getGroupP().toLowerCase().equals(selectedGroupName.toLowerCase()) &&
                    !permissionsTypesNamesList.contains(prettyString.capitalizeFirstChar(permission.getDescr()))) {
                permissionsTypesNamesList.add(prettyString.capitalizeFirstChar(permission.getDescr()));
            }

        }
    }

    /**
     * The label shows the year only when the date falls outside the current year, as
     * DateUtils.isCurrentYearDate decides.
     */
    private static void updateStartDateText() {

        if (DateUtils.isCurrentYearDate(startRequestDate)) {
            tvStartDate.setText(startRequestDate.toString(DateFormats.DAY_MONTH));
        } else {
            tvStartDate.setText(startRequestDate.toString(DateFormats.DAY_MONTH_YEAR));
        }
    }

    private static void updateEndDateText() {

        if (DateUtils.isCurrentYearDate(endRequestDate)) {
            tvEndDate.setText(endRequestDate.toString(DateFormats.DAY_MONTH));
        } else {
            tvEndDate.setText(endRequestDate.toString(DateFormats.DAY_MONTH_YEAR));
        }


    }

    //region =============   Events   =============
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LoadAvailablePermissionsEvent event) {

        // Removing the sticky event keeps it from being delivered again at the next register in
        // onResume, for example after returning from the preview screen.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(this);

        // Only OK reveals the wizard and builds the group list and dialog. The other codes only
        // show an error, no internet or unknown, and leave the wizard as it was.
        if (event.code == EventCode.OK) {
            wizardView.setVisibility(View.VISIBLE);
            availablePermissionList = event.availablePermissionList;
            updateAvailablePermissionsGroups();
            prepareAvailableGroupsDialog();
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION)
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);

        }
    }

    /**
     * Appends without clearing, so names from an earlier load stay. contains skips repeats of the
     * capitalized name.
     */
    private void updateAvailablePermissionsGroups() {

        for (AvailablePermission permission : availablePermissionList) {
            if (!permissionsGroupsNamesList.contains(prettyString.capitalizeFirstChar(permission.getGroupP()))) {
                permissionsGroupsNamesList.add(prettyString.capitalizeFirstChar(permission.getGroupP()));
            }
        }
    }


    /**
     * This method detects if this activity has been launched
     * by someone with the intent has a key called
     * {@link RequestPermissionActivity#INTENT_EXTRA_START_DATE}
     * in the bundle extra object. If thats the case, set this extra
     * as the start date of permission request.
     */
    private void detectIfLaunchedWithStartDate() {

        Bundle extras = getIntent().getExtras();
        String dateString;

        if (extras != null && extras.getString(INTENT_EXTRA_START_DATE) != null) {
            dateString = extras.getString(INTENT_EXTRA_START_DATE);
            // Joda's DateTime constructor parses the string as ISO 8601. A string it cannot parse
            // throws here, during onCreate.
            startRequestDate = new DateTime(dateString);
            isLaunchedWithStartDate = true;
            // Resets again so that both dates and their labels take the extra date. The flag keeps
            // later resets, on each group pick, from going back to today.
            resetStartAndEndDates();
        }
    }

    //endregion

    //region =============    Inner Classes    =============

    public static class TimePickerFragment extends android.support.v4.app.DialogFragment implements TimePickerDialog.OnTimeSetListener {

        /**
         * Opens on the stored hour and minute of the chosen date, in 12- or 24-hour style
         * following the device setting.
         */
        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int hour;
            int minute;
            if (getArguments().getInt(KEY_TIME) == START) {

                hour = startRequestDate.getHourOfDay();
                minute = startRequestDate.getMinuteOfHour();
            } else {


                hour = endRequestDate.getHourOfDay();
                minute = endRequestDate.getMinuteOfHour();

            }


            return new TimePickerDialog(getActivity(), this, hour, minute,
                    DateFormat.is24HourFormat(getActivity()));
        }

        @Override
        public void onTimeSet(TimePicker view, int hour, int minute) {

            if (getArguments().getInt(KEY_TIME) == START) {

                // Keeps the calendar day and sets the picked hour and minute, with seconds and
                // milliseconds at zero. Only the hour label changes; the date labels stay as they
                // were.
                RequestPermissionActivity.startRequestDate = new DateTime(
                        RequestPermissionActivity.startRequestDate.getYear(),
                        RequestPermissionActivity.startRequestDate.getMonthOfYear(),
                        RequestPermissionActivity.startRequestDate.getDayOfMonth(),
                        hour, minute);


                tvStartHour.setText(RequestPermissionActivity.startRequestDate.toString(DateFormats.HOURS_MINUTES));

            } else if (getArguments().getInt(KEY_TIME) == END) {
                RequestPermissionActivity.endRequestDate = new DateTime(
                        RequestPermissionActivity.endRequestDate.getYear(),
                        RequestPermissionActivity.endRequestDate.getMonthOfYear(),
                        RequestPermissionActivity.endRequestDate.getDayOfMonth(),
                        hour, minute);
                tvEndHour.setText(RequestPermissionActivity.endRequestDate.toString(DateFormats.HOURS_MINUTES));
            }
            // Reapplies the visibility rules, which read selectedPermission and the updated dates.
            updateViewsVisibilityForPermissionType();
        }
    }

    public static class DatePickerFragment extends android.support.v4.app.DialogFragment implements DatePickerDialog.OnDateSetListener {

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int year;
            int month;
            int day;

            if (getArguments().getInt(KEY_DATE) == START) {
                year = startRequestDate.getYear();
                // DatePickerDialog months are 0-based while Joda months are 1-based; for example,
                // Joda month 3 opens as index 2.
                month = startRequestDate.getMonthOfYear() - 1;
                day = startRequestDate.getDayOfMonth();
            } else if (getArguments().getInt(KEY_DATE) == END) {
                year = endRequestDate.getYear();
                month = endRequestDate.getMonthOfYear() - 1;
                day = endRequestDate.getDayOfMonth();
            } else {
                year = 0;
                month = 0;
                day = 0;
            }
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            Date date = new Date();
            // getInstance carries the current time of day, but only year, month and day are used,
            // because the hour and minute come from the stored date.
            Calendar cal = Calendar.getInstance();
            cal.set(year, monthOfYear, dayOfMonth);
            date.setTime(cal.getTimeInMillis());

            if (getArguments().getInt(KEY_DATE) == START) {
                DateTime dateTime = new DateTime(cal.getTimeInMillis());
                startRequestDate = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(),
                        RequestPermissionActivity.startRequestDate.getHourOfDay(), RequestPermissionActivity.startRequestDate.getMinuteOfHour());

                // The end moves to the start's day and keeps its own time in two cases. One is an
                // hours-type permission with full day on. The other is an end that now lies before
                // the start. For example, with the end on the 10th and the start moved to the
                // 12th, the end becomes the 12th at its old time.
                if ((selectedPermission.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS && switchFullDay.isChecked())
                        || endRequestDate.isBefore(startRequestDate)) {
                    endRequestDate = new DateTime(
                            RequestPermissionActivity.startRequestDate.getYear(),
                            RequestPermissionActivity.startRequestDate.getMonthOfYear(),
                            RequestPermissionActivity.startRequestDate.getDayOfMonth(),
                            RequestPermissionActivity.endRequestDate.getHourOfDay(),
                            RequestPermissionActivity.endRequestDate.getMinuteOfHour());
                }
                updateStartDateText();
                updateEndDateText();

            } else if (getArguments().getInt(KEY_DATE) == END) {
                DateTime dateTime = new DateTime(cal.getTimeInMillis());
                // Picking the end's current day changes nothing. A day before the start shows a
                // toast and keeps the old end. Any other day becomes the new end, keeping its old
                // time. The label is refreshed in every case.
                if (!DateUtils.isSameDayDates(endRequestDate, dateTime)) {
                    if (DateUtils.isEndDayBeforeStartDay(startRequestDate, dateTime)) {
                        Toast.makeText(getActivity(), R.string.error_message_wrong_date, Toast.LENGTH_SHORT).show();

                    } else {
                        endRequestDate = new DateTime(dateTime.getYear(), dateTime.getMonthOfYear(), dateTime.getDayOfMonth(),
                                RequestPermissionActivity.endRequestDate.getHourOfDay(), RequestPermissionActivity.endRequestDate.getMinuteOfHour());
                    }
                }
                updateEndDateText();
            }
            // After either pick, an hours-type permission whose range fits in one day turns full
            // day on, which fires the switch listener if it was off. The visibility rules then run
            // once more.
            if (selectedPermission.getAssignType() == ServerConstants.PERMISSION_TYPE_HOURS &&
                    DateUtils.isSameDayDates(startRequestDate, endRequestDate)) {
                switchFullDay.setChecked(true);
            }
            updateViewsVisibilityForPermissionType();
        }
    }
    //endregion
}
