/*
 * Shows a month calendar grid on top of Caldroid and fills it from a month-keyed event cache. When
 * the user moves to a month that is not cached, getEvents starts a background service, and the
 * result comes back as a GetCalendarEventsEvent on EventBus; OK results are written to the cache
 * and every grid page is redrawn. A server, unknown or expired-session failure triggers one
 * re-login per resume, and a successful LoginEvent fetches the current month again. Tapping a day
 * opens its detail dialog, long-pressing opens a permission request, and tapping the title opens a
 * date picker that jumps the grid through a static reference to this fragment.
 */
package com.jalranex.android.boldapp.usecase.calendar.fragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.calendar.adapter.CalendarMonthViewAdapter;
import com.jalranex.android.boldapp.usecase.calendar.event.GetCalendarEventsEvent;
import com.jalranex.android.boldapp.usecase.calendar.fragment.dialog.DayDetailDialogFragment;
import com.jalranex.android.boldapp.usecase.calendar.task.GetCalendarEventsIntentService;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.login.event.LoginEvent;
import com.jalranex.android.boldapp.usecase.login.task.LoginIntentService;
import com.jalranex.android.boldapp.usecase.permission.RequestPermissionActivity;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.util.DateUtils;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.CaldroidListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class CalendarMonthViewFragment extends CaldroidFragment {

    /**
     * Argument key under which callers pass the height the grid may use; it is read in
     * onCreateView and handed to every grid adapter.
     */
    public static final String AVAILABLE_HEIGHT_FOR_CALENDARFRAGMENT = "available_height_for_calendar";
    private int availableHeightForCalendar;
    private View rootView;

    /**
     * Last month and year reported by onChangeMonth; they are static so the login-retry path can
     * fetch the month on screen again.
     */
    public static int currentYear;
    public static int currentMonth;
    /**
     * Set in onViewCreated so the static DatePickerFragment can call moveToDate; the picker
     * depends on a view having been created first.
     */
    private static CalendarMonthViewFragment fragment;


    /**
     * Counts re-login attempts after a failed fetch; it is reset in onResume, so at most one
     * re-login is tried per resume.
     */
    private int retryConnection = 0;


    /**
     * Replaces Caldroid's default grid adapter with the app's own, passing the shared caldroid and
     * extra data plus the height taken from the arguments.
     */
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        return new CalendarMonthViewAdapter(getActivity(), month, year, getCaldroidData(),
                extraData, availableHeightForCalendar);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read before calling super so the height is already set when the base class builds its
        // grid adapters while creating the view.
        availableHeightForCalendar = getArguments().getInt(AVAILABLE_HEIGHT_FOR_CALENDARFRAGMENT);
        setHasOptionsMenu(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tracker tracker = new Tracker();
        tracker.trackContentView(Tracker.SCREEN_CALENDAR);

        final CaldroidListener caldroidListener = new CaldroidListener() {

            @Override
            public void onSelectDate(Date date, View view) {
                String title = new SimpleDateFormat(DateFormats.DAY_MONTH).format(date);
                DateTime dateTime = new DateTime(date);

                DayDetailDialogFragment.launch(
                        CalendarMonthViewFragment.this.getActivity()
                                .getSupportFragmentManager(),
                        title, DateUtils.getYearMonthDay(dateTime));
            }

            @Override
            public void onChangeMonth(int month, int year) {
                Tracker tracker = new Tracker();
                tracker.trackCalendarChangedMonth();

                currentMonth = month;
                currentYear = year;

                // Cache key has the form yyyy-MM
                String yearMonth = String.valueOf(year) + "-";
                // Zero-pads the month to match the yyyy-MM cache key, so month 3 of year Y gives
                // "Y-03" and month 11 gives "Y-11".
                if (month < 10) {
                    yearMonth = yearMonth + "0" + String.valueOf(month);
                } else {
                    yearMonth = yearMonth + String.valueOf(month);
                }

                // Only uncached months hit the network; months already cached are drawn from
                // CalendarEventCache without a new request.
                if (!CalendarEventCache.isMonthCached(yearMonth)) {
                    CalendarMonthViewFragment.getEvents(CalendarMonthViewFragment.this.getActivity(), year, month);
                }
            }

            @Override
            public void onLongClickDate(Date date, View view) {
                // Long-press does nothing unless the show-permissions preference is on.
                if (!PrefsManager.getKeyShowPermissions(getContext())) {
                    return;
                }
                // The permission screen receives the pressed day as a Joda ISO date-time string.
                String startDate = new DateTime(date).toString();
                Intent intent = new Intent(getActivity(), RequestPermissionActivity.class);
                intent.putExtra(RequestPermissionActivity.INTENT_EXTRA_START_DATE, startDate);
                startActivity(intent);
                new Tracker().trackNewPermissionRequest(Tracker.SCREEN_CALENDAR);
            }

        };

        setCaldroidListener(caldroidListener);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;

        Button buttonBack = getLeftArrowButton();
        Button buttonForward = getRightArrowButton();

        fragment = this;

        // Multi-URL builds take the title colour from preferences; other builds use the primary
        // colour resource.
        if (Flavors.isMultiURLEnabled()) {
            getMonthTitleTextView().setTextColor(PrefsManager.getColorSecundary(getContext()));
        } else {
            getMonthTitleTextView().setTextColor(this.getActivity().getResources().getColor(R.color.primary));
        }


        getMonthTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogFragment newFragment = new DatePickerFragment();
                newFragment.show(CalendarMonthViewFragment.this.getActivity().getSupportFragmentManager(), "datePicker");
            }
        });


        setIconsToNextBackButtons(buttonBack, buttonForward);
    }

    private void setIconsToNextBackButtons(Button buttonBack, Button buttonForward) {
        Drawable rightB = this.getActivity().getResources().getDrawable(R.drawable.arrow_right);
        // Both arrows are tinted with the primary colour first, and the multi-URL branch below
        // overrides that tint with the preference colour.
        rightB.setColorFilter(this.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);
        Drawable leftB = this.getActivity().getResources().getDrawable(R.drawable.arrow_left);
        leftB.setColorFilter(this.getResources().getColor(R.color.primary), PorterDuff.Mode.SRC_IN);

        if (Flavors.isMultiURLEnabled()) {
            rightB.setColorFilter(PrefsManager.getColorSecundary(getContext()), PorterDuff.Mode.SRC_IN);
            leftB.setColorFilter(PrefsManager.getColorSecundary(getContext()), PorterDuff.Mode.SRC_IN);
        }

        buttonForward.setBackground(rightB);
        buttonBack.setBackground(leftB);
    }

    @Override
    public void onResume() {
        super.onResume();
        retryConnection = 0;
        // Registering here and unregistering in onPause means fetch and login results posted while
        // the fragment is paused never reach this subscriber.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshView() {
        // Month and year stay -1 until Caldroid has a month set; before that there is no title or
        // grid to refresh.
        if (month != -1 && year != -1) {
            updateMonthTitle();
            // Refresh the month grid views
            for (CaldroidGridAdapter adapter : datePagerAdapters) {
                adapter.setCaldroidData(getCaldroidData());
                adapter.setExtraData(extraData);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updateMonthTitle() {
        refreshMonthTitleTextView();

        // For Spanish locales, removes the " de " between month and year; lowercasing first makes
        // the match ignore case, so "Marzo De Y" becomes "MARZO Y".
        if (Locale.getDefault().toString().contains("es")) {
            String monthTitle = getMonthTitleTextView().getText().toString();
            monthTitle = monthTitle.toLowerCase();
            monthTitle = monthTitle.replace(" de ", " ");
            monthTitle = monthTitle.toUpperCase();
            getMonthTitleTextView().setText(monthTitle);
        }
    }

    /**
     * Each map key is handed to the cache with its event list as it stands, adding one cache entry
     * per key in the service result.
     */
    private static void saveToCache(HashMap<String, List<CalendarEvent>> map) {
        for (Map.Entry<String, List<CalendarEvent>> entry : map.entrySet()) {
            CalendarEventCache.addEventsList(entry.getKey(), entry.getValue());
        }
    }

    public static void getEvents(Activity context, int year, int month) {
        LoadingIconUtil.startLoading(context, context.findViewById(R.id.but_refresh));
        // Spans the whole month, from day 1 to the month's last day (28 to 31), keeping the
        // current time of day on both ends; month is 1-based here.
        DateTime dtFrom = new DateTime().withDate(year, month, 1);
        DateTime dtTo = dtFrom.dayOfMonth().withMaximumValue();
        GetCalendarEventsIntentService.launchService(context, dtFrom.toString(), dtTo.toString(),
                false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(GetCalendarEventsEvent event) {
        // A null event skips every branch but still reaches the stopLoading call at the end.
        if (event != null) {
            if (event.code == EventCode.OK) {
                saveToCache(event.map);
                refreshView();
            } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
                ErrorMessage.show(getActivity(), rootView, ErrorMessage.NO_INTERNET);
            } else if (event.code == EventCode.ERROR_SERVER_DOWN
                    || event.code == EventCode.ERROR_UNKNOWN
                    || event.code == EventCode.ERROR_EXPIRED_SESSION) {


                // The first failure after a resume logs in again with the stored credentials, and
                // onEventMainThread refetches on success; a second failure shows the generic error
                // instead.
                if (retryConnection < 1) {
                    retryConnection++;
                    User user = PrefsManager.loadUser(this.getActivity());
                    LoginIntentService.launchService(getActivity(), user.getUser(), user.getPassword());
                } else {
                    User user = PrefsManager.loadUser(this.getActivity());

                    if (user != null) {
                        user.getUser().equals("admingps");
                    }

                    ErrorMessage.show(getActivity(), rootView, ErrorMessage.UNKNOWN_ERROR);
                }


            } else if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
                ErrorMessage.show(getActivity(), rootView, ErrorMessage.WRONG_CREDENTIALS);
            } else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
                ErrorMessage.show(getActivity(), rootView, ErrorMessage.WRONG_CREDENTIALS);
            }
        }
        // Stops the spinner started in getEvents whatever the outcome, including codes that no
        // branch handles.
        LoadingIconUtil.stopLoading(getActivity().findViewById(R.id.but_refresh));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only a successful login refetches, using the month and year last reported by
        // onChangeMonth.
        if (event.code == EventCode.OK) {
            getEvents(getActivity(), currentYear, currentMonth);
        }
    }


    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        /**
         * Opens the picker on today's date; Calendar months are 0-based, which matches what
         * DatePickerDialog expects.
         */
        @Override
        public @NonNull
        Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the current date as the default date in the picker
            final Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);

            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // The picked month is 0-based and goes straight into Calendar.set, and the current
            // time of day is kept on the resulting date.
            Date date = new Date();
            Calendar c = Calendar.getInstance();
            c.set(year, month, day);
            date.setTime(c.getTimeInMillis());

            // Moves the grid through the static fragment set in onViewCreated; that move is what
            // fires onChangeMonth and any fetch for the new month.
            fragment.moveToDate(date);
            Tracker tracker = new Tracker();
            tracker.trackCalendarGoToDate();
        }

    }
}
