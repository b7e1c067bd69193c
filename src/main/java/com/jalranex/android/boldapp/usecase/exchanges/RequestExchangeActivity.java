/*
 * Builds an exchange request: the user picks an origin date and hours, optionally a return
 * (destiny) date and hours, and a coworker found through a search screen, then the next button
 * forwards everything to the detail screen. The four DateTime values are static and shared with
 * the nested picker fragments, which read their starting values from them and report choices back
 * through DateChangedListener and TimeChangedListener, implemented here to rebuild those values
 * and refresh the labels. Exchange config loaded by a service started in onCreate arrives over
 * EventBus and decides which switches and containers are shown. The next button refuses to
 * continue until an origin date has been picked and a coworker chosen.
 */
package com.jalranex.android.boldapp.usecase.exchanges;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadExchangeConfigEvent;
import com.jalranex.android.boldapp.usecase.exchanges.interfaces.DateChangedListener;
import com.jalranex.android.boldapp.usecase.exchanges.interfaces.TimeChangedListener;
import com.jalranex.android.boldapp.usecase.exchanges.task.LoadExchangeConfigIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.android.boldapp.utils.SoftKeyboardUtil;
import com.jalranex.boldapp.api.bean.exchange.Candidate;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class RequestExchangeActivity extends BaseActivity implements DateChangedListener, TimeChangedListener {

    public static final String ID_FORM = "idForm";

    /**
     * Static so the picker fragments can read them without an activity reference; each is
     * initialised once, when the class loads, so a later visit to this screen starts from whatever
     * values the previous visit left.
     */
    public static DateTime originStartDate = new DateTime(System.currentTimeMillis());
    public static DateTime originFinishDate = new DateTime(System.currentTimeMillis());
    public static DateTime destinyStartDate = new DateTime(System.currentTimeMillis());
    public static DateTime destinyFinishDate = new DateTime(System.currentTimeMillis());

    /**
     * Type codes passed to the pickers in their arguments; the date picker uses only the two START
     * codes, because origin and destiny each have one day shared by start and finish, while the
     * time picker uses all four.
     */
    public static final int EXTRA_DATE_ORIGIN_START = 0;
    public static final int EXTRA_DATE_ORIGIN_FINISH = 1;
    public static final int EXTRA_DATE_DESTINY_START = 2;
    public static final int EXTRA_DATE_DESTINY_FINISH = 3;

    public static final String EXTRA_DATE_TYPE = "date_type";
    public static final String EXTRA_TIME_TYPE = "time_type";
    /**
     * Extra keys for the search screen: the query and the origin date go out, the chosen name and
     * id come back.
     */
    public static final String KEY_CANDIDATE_NAME = "candidate_name";
    public static final String KEY_CANDIDATE_ID = "candidate_id";

    /**
     * Extra keys under which the next button passes the finished request to the detail screen.
     */
    public static final String CANDIDATE_ID = "candidateId";
    public static final String ORIGIN_START_DATE = "originStartDate";
    public static final String ORIGIN_FINISH_DATE = "originFinishDate";
    public static final String DESTINY_START_DATE = "destinyStartDate";
    public static final String DESTINY_FINISH_DATE = "destinyFinishDate";
    public static final String CANDIDATE_NAME = "candidateName";
    public static final String STATUS = "status";
    public static final String HAS_RETURN = "hasReturn";
    public static final String IS_FULL_DAY_REQUEST = "isFullDayRequest";
    /**
     * Matched in onActivityResult to recognise the reply from the search screen.
     */
    public static final int REQUEST_CODE = 1;

    /**
     * Fields are package-visible rather than private because the generated binder assigns them
     * directly.
     */
    @Bind(R.id.tv_search)
    EditText tvSearch;
    @Bind(R.id.switch_return)
    Switch switchReturn;
    @Bind(R.id.switch_full_day)
    Switch switchFullDay;
    @Bind(R.id.tv_origin_date)
    TextView tvOriginDate;
    @Bind(R.id.tv_origin_start_hour)
    TextView tvOriginStartHour;
    @Bind(R.id.tv_origin_finish_hour)
    TextView tvOriginFinishHour;
    @Bind(R.id.tv_destiny_label)
    TextView tvDestinyLabel;
    @Bind(R.id.tv_destiny_date)
    TextView tvDestinyDate;
    @Bind(R.id.tv_destiny_start_hour)
    TextView tvDestinyStartHour;
    @Bind(R.id.tv_destiny_finish_hour)
    TextView tvDestinyFinishHour;
    @Bind(R.id.container_destiny)
    View containerDestiny;
    @Bind(R.id.but_next)
    Button butNext;
    @Bind(R.id.root_view)
    View rootView;
    @Bind(R.id.candidateErrorMessage)
    View candidateErrorMessage;
    @Bind(R.id.container_candidate)
    View containerCandidate;

    /**
     * Set only in onOriginDateChanged; until then the next button blocks, even though the origin
     * label already shows the initial date.
     */
    private boolean originDateSelected = false;
    /**
     * Created from the search screen's result; it stays null until a coworker is chosen, which
     * also blocks the next button.
     */
    private Candidate candidate;
    /**
     * True only when the loaded config makes a return optional or required; it gates showing the
     * destiny container after a search and the HAS_RETURN extra.
     */
    private boolean canShowDestiny = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before ButterKnife.bind, which looks up the bound ids in it.
        setContentView(R.layout.activity_request_exchange);
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        new Tracker().trackNewExchangeRequest();

        // The loaded config comes back through EventBus to onEventMainThread, which is registered
        // only between onResume and onPause.
        LoadExchangeConfigIntentService.launchService(this);

        setSwitchListeners();
        // The search icon is tinted with the accent colour and placed in the right
        // compound-drawable slot, the slot index 2 read by the touch listener.
        Drawable icon = getResources().getDrawable(R.drawable.ic_action_search);
        icon.setColorFilter(getResources().getColor(R.color.accent), PorterDuff.Mode.SRC_IN);

        tvSearch.setCompoundDrawablesWithIntrinsicBounds(null, null, icon, null);

        // Labels start from the static dates, which may still hold days picked during an earlier
        // visit.
        tvOriginDate.setText(originStartDate.toString(DateFormats.DAY_MONTH_YEAR));
        tvDestinyDate.setText(destinyStartDate.toString(DateFormats.DAY_MONTH_YEAR));

        setListeners();

        butNext.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Checks run in order, origin date then coworker, and only the first one that
                // fails is reported.
                if (!originDateSelected) {
                    Snackbar.make(rootView, R.string.no_date_selected, Snackbar.LENGTH_LONG).show();
                } else if (candidate == null) {
                    Snackbar.make(rootView, R.string.no_coworker_selected, Snackbar.LENGTH_LONG).show();
                } else {

                    // ISO format with milliseconds and offset; all four dates are sent to the
                    // detail screen in this form.
                    DateTimeFormatter fmt = ISODateTimeFormat.dateTime();

                    // A full-day request moves the origin and destiny starts to midnight and makes
                    // each finish equal to its start, discarding any picked hours; since the
                    // fields are static, the change also remains for later visits. Example: an
                    // origin start of 14:30 becomes 00:00:00 that day, and the origin finish
                    // becomes the same instant.
                    if (switchFullDay.isChecked()) {
                        originStartDate = originStartDate.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                        originFinishDate = originStartDate;
                        destinyStartDate = destinyStartDate.withHourOfDay(0).withMinuteOfHour(0).withSecondOfMinute(0);
                        destinyFinishDate = destinyStartDate;
                    }

                    Intent intent = new Intent(RequestExchangeActivity.this, ExchangesDetailActivity.class);
                    intent.putExtra(CANDIDATE_NAME, candidate.getName());
                    intent.putExtra(CANDIDATE_ID, candidate.getId());
                    intent.putExtra(ORIGIN_START_DATE, fmt.print(originStartDate));
                    intent.putExtra(ORIGIN_FINISH_DATE, fmt.print(originFinishDate));
                    intent.putExtra(DESTINY_START_DATE, fmt.print(destinyStartDate));
                    intent.putExtra(DESTINY_FINISH_DATE, fmt.print(destinyFinishDate));
                    intent.putExtra(IS_FULL_DAY_REQUEST, switchFullDay.isChecked());
                    // A return counts only when the switch is on and the config allows one, so a
                    // switch left checked before a free-return config hid it sends false.
                    intent.putExtra(HAS_RETURN, switchReturn.isChecked() && canShowDestiny);
                    intent.putExtra(ExchangesDetailActivity.KEY_COMING_FROM, ExchangesDetailActivity.REQUEST_EXCHANGE);
                    startActivity(intent);
                }
            }
        });

        // With multiple URLs enabled, the toolbar, the next button and, from Lollipop on, the
        // status bar take the secondary colour from preferences; setStatusBarColor exists only
        // from that API level, hence the version check.
        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }
            View butNext = findViewById(R.id.but_next);
            if (butNext != null) {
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
        // Because registration lasts only while resumed, config events posted while paused are not
        // received here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadExchangeConfigEvent event) {

        // OK applies the config; a missing connection and every other code only show an error over
        // the root view, leaving the switches as they were.
        if (event.code == EventCode.OK) {
            applyExchangeConfig(event.exchangeConfig);
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

    private void setListeners() {
        // beforeTextChanged shows the error message on every edit and onTextChanged hides it again
        // once the new text has three or more characters, so it stays visible, with red text,
        // while the query is shorter.
        tvSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                candidateErrorMessage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                if (s.length() < 3) {
                    tvSearch.setTextColor(getResources().getColor(R.color.error_message));
                } else {
                    tvSearch.setTextColor(getResources().getColor(R.color.primary_text));
                    candidateErrorMessage.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On a query shorter than three characters touches fall through to normal editing;
                // otherwise an ACTION_UP whose raw X lies within the icon's width of the field's
                // right edge starts the search. Example: right edge 1000 px and an icon 48 px wide
                // give a threshold of 952, so a release at 960 launches and one at 940 does not.
                if (tvSearch.getText().toString().length() < 3) {
                    return false;
                }
                final int DRAWABLE_RIGHT = 2;
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getRawX() >= (tvSearch.getRight() - tvSearch.getCompoundDrawables()[DRAWABLE_RIGHT].getBounds().width())) {
                        launchSearchScreen();
                        return true;
                    }
                }
                return false;
            }
        });

        tvSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Fires for the search action, for any action that comes without a key event, or
                // for Enter; the null check comes first, so getKeyCode is called only on a real
                // event. Returning false keeps the default editor handling even after a search
                // starts.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {

                    // Same three-character minimum as the text watcher and touch listener.
                    if (tvSearch.getText().toString().length() < 3) {
                        return false;
                    }
                    launchSearchScreen();
                    SoftKeyboardUtil.hideKeyboard(RequestExchangeActivity.this, tvSearch);
                }

                return false;
            }
        });

        // Each label opens a picker tagged with the value it edits; the destiny date uses the
        // START code because both destiny values share one day.
        tvOriginDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_ORIGIN_START);
            }
        });

        tvDestinyDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_DESTINY_START);
            }
        });

        tvOriginStartHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_ORIGIN_START);
            }
        });

        tvOriginFinishHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_ORIGIN_FINISH);
            }
        });

        tvDestinyStartHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_DESTINY_START);
            }
        });

        tvDestinyFinishHour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerFragment.launch(RequestExchangeActivity.this, EXTRA_DATE_DESTINY_FINISH);
            }
        });
    }

    /**
     * Sends the typed query and the origin start date, as DateTime.toString(), to the search
     * screen; the reply arrives in onActivityResult under REQUEST_CODE.
     */
    private void launchSearchScreen() {
        Intent intent = new Intent(this, SearchCandidateActivity.class);
        intent.putExtra(KEY_CANDIDATE_NAME, tvSearch.getText().toString());
        intent.putExtra(ORIGIN_START_DATE, originStartDate.toString());

        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The full-day switch hides or shows the four hour labels and the return switch hides or shows
     * the destiny container; setChecked calls in applyExchangeConfig also fire these listeners
     * when the state changes.
     */
    private void setSwitchListeners() {
        switchFullDay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hideHours();
                } else {
                    showHours();
                }
            }
        });

        switchReturn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showDestinyViews();
                } else {
                    hideDestinyViews();
                }
            }
        });
    }

    private void showHours() {
        tvOriginStartHour.setVisibility(View.VISIBLE);
        tvOriginFinishHour.setVisibility(View.VISIBLE);
        tvDestinyStartHour.setVisibility(View.VISIBLE);
        tvDestinyFinishHour.setVisibility(View.VISIBLE);
    }

    /**
     * GONE rather than INVISIBLE, so the hidden hour labels take no layout space.
     */
    private void hideHours() {
        tvOriginStartHour.setVisibility(View.GONE);
        tvOriginFinishHour.setVisibility(View.GONE);
        tvDestinyStartHour.setVisibility(View.GONE);
        tvDestinyFinishHour.setVisibility(View.GONE);
    }

    /**
     * The return modes are tested in order and at most one branch runs; if none holds,
     * canShowDestiny and the return switch keep their current state.
     */
    private void applyExchangeConfig(ExchangeConfig exchangeConfig) {
        if (exchangeConfig.isReturnFree()) {
            // Free return: the switch and destiny container are hidden and the HAS_RETURN extra
            // ends up false.
            canShowDestiny = false;
            switchReturn.setVisibility(View.GONE);
            hideDestinyViews();
        } else if (exchangeConfig.isReturnOptional()) {
            // Optional return: the switch appears and the destiny container then follows it
            // through the switch listener.
            canShowDestiny = true;
            switchReturn.setVisibility(View.VISIBLE);
        } else if (exchangeConfig.isReturnRequired()) {
            // A required return checks and hides the switch and shows the destination at once.
            canShowDestiny = true;
            switchReturn.setChecked(true);
            switchReturn.setVisibility(View.GONE);
            showDestinyViews();
        }

        // When partial exchanges are allowed the full-day switch is shown and its checked state is
        // left unchanged.
        if (exchangeConfig.isPartialInterchangeAllowed()) {
            this.switchFullDay.setVisibility(View.VISIBLE);
        } else {
            // Without partial exchanges the full-day switch is checked and hidden along with the
            // hour fields.
            switchFullDay.setChecked(true);
            switchFullDay.setVisibility(View.GONE);
            hideHours();
        }
    }

    private void hideDestinyViews() {
        containerDestiny.setVisibility(View.GONE);
    }

    private void showDestinyViews() {

        containerDestiny.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful reply to REQUEST_CODE is used, so a cancelled search keeps any earlier
        // candidate; a missing id extra reads as 0.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            int candidateId = data.getIntExtra(KEY_CANDIDATE_ID, 0);
            String candidateName = data.getStringExtra(KEY_CANDIDATE_NAME);
            // The candidate stores the origin start date as it is now; picking another origin date
            // later does not update it.
            candidate = new Candidate(candidateId, candidateName, originStartDate.toString());
            tvSearch.setText(candidateName);

            // When a return is possible the destiny container is shown after every pick, whatever
            // the return switch's state.
            if (canShowDestiny) {
                showDestinyViews();
            }
        }
    }

    @Override
    public void onOriginDateChanged(int year, int month, int monthDay) {
        // DatePicker months run 0 to 11 and Joda months 1 to 12, hence month + 1 (picker month 2
        // becomes Joda month 3); start and finish both move to the new day, each keeping its own
        // hour and minute, while seconds and millis become zero.
        originStartDate = new DateTime(year, month + 1, monthDay, originStartDate.getHourOfDay(), originStartDate.getMinuteOfHour());
        originFinishDate = new DateTime(year, month + 1, monthDay, originFinishDate.getHourOfDay(), originFinishDate.getMinuteOfHour());
        tvOriginDate.setText(originStartDate.toString(DateFormats.DAY_MONTH_YEAR));
        // Only this callback marks the origin as chosen and reveals the coworker search container.
        originDateSelected = true;
        containerCandidate.setVisibility(View.VISIBLE);

    }

    @Override
    public void onDestinyDateChanged(int year, int month, int monthDay) {
        // Same month shift as for the origin; the destiny has no selected flag, so the next button
        // accepts its initial day.
        destinyStartDate = new DateTime(year, month + 1, monthDay, destinyStartDate.getHourOfDay(), destinyStartDate.getMinuteOfHour());
        destinyFinishDate = new DateTime(year, month + 1, monthDay, destinyFinishDate.getHourOfDay(), destinyFinishDate.getMinuteOfHour());
        tvDestinyDate.setText(destinyStartDate.toString(DateFormats.DAY_MONTH_YEAR));
    }

    @Override
    public void onOriginStartTimeChanged(int hourOfDay, int minuteOfHour) {
        // Only the time changes: year, month and day are kept and seconds and millis become zero,
        // and the label shows hours and minutes.
        originStartDate = new DateTime(originStartDate.getYear(), originStartDate.getMonthOfYear(), originStartDate.getDayOfMonth(), hourOfDay, minuteOfHour);
        tvOriginStartHour.setText(originStartDate.toString(DateFormats.HOURS_MINUTES));
    }

    @Override
    public void onOriginFinishTimeChanged(int hourOfDay, int minuteOfHour) {
        // The origin finish is rebuilt the same way, independently of the origin start.
        originFinishDate = new DateTime(originFinishDate.getYear(), originFinishDate.getMonthOfYear(), originFinishDate.getDayOfMonth(), hourOfDay, minuteOfHour);
        tvOriginFinishHour.setText(originFinishDate.toString(DateFormats.HOURS_MINUTES));
    }

    @Override
    public void onDestinyStartTimeChanged(int hourOfDay, int minuteOfHour) {
        // Destiny start and finish follow the same rebuild as the origin pair.
        destinyStartDate = new DateTime(destinyStartDate.getYear(), destinyStartDate.getMonthOfYear(), destinyStartDate.getDayOfMonth(), hourOfDay, minuteOfHour);
        tvDestinyStartHour.setText(destinyStartDate.toString(DateFormats.HOURS_MINUTES));
    }

    @Override
    public void onDestinyFinishTimeChanged(int hourOfDay, int minuteOfHour) {
        destinyFinishDate = new DateTime(destinyFinishDate.getYear(), destinyFinishDate.getMonthOfYear(), destinyFinishDate.getDayOfMonth(), hourOfDay, minuteOfHour);
        tvDestinyFinishHour.setText(destinyFinishDate.toString(DateFormats.HOURS_MINUTES));
    }

    /**
     * Launched only with a START type; it takes its initial day from the shared static dates and
     * reports the chosen day to the hosting activity as DateChangedListener.
     */
    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        private DateChangedListener mListener;
        private int dateType;

        public static void launch(RequestExchangeActivity activity, int dateType) {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_DATE_TYPE, dateType);
            fragment.setArguments(args);

            fragment.show(activity.getSupportFragmentManager(), "datepickerfragment");
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            // The type is read from the arguments, which survive fragment re-creation, and kept in
            // the field for onDateSet.
            dateType = getArguments().getInt(EXTRA_DATE_TYPE);

            // Any other type opens the dialog with zeros; launch is called only with the two START
            // codes.
            int year = 0;
            int month = 0;
            int dayOfMonth = 0;

            if (dateType == EXTRA_DATE_ORIGIN_START) {

                year = originStartDate.getYear();
                // Joda's 1-based month is turned into the picker's 0-based one;
                // onOriginDateChanged adds the one back.
                month = originStartDate.getMonthOfYear() - 1;
                dayOfMonth = originStartDate.getDayOfMonth();
            } else if (dateType == EXTRA_DATE_DESTINY_START) {
                year = destinyStartDate.getYear();
                month = destinyStartDate.getMonthOfYear() - 1;
                dayOfMonth = destinyStartDate.getDayOfMonth();
            }

            ContextWrapper context = getActivity();

            // Samsung devices on Android 5.0/5.1 need the Holo theme for the date picker
            if (isBrokenSamsungDevice()) {
                context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            }

            return new DatePickerDialog(context, this, year, month, dayOfMonth);
        }

        /**
         * True only for the manufacturer "samsung", in any letter case, on API levels 21 and 22
         * inclusive.
         */
        private static boolean isBrokenSamsungDevice() {
            return (Build.MANUFACTURER.equalsIgnoreCase("samsung") && isBetweenAndroidVersions(
                    Build.VERSION_CODES.LOLLIPOP,
                    Build.VERSION_CODES.LOLLIPOP_MR1));
        }

        private static boolean isBetweenAndroidVersions(int min, int max) {
            return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            // The listener is taken from the current activity at callback time, so an activity
            // re-created after rotation still receives the result; the cast fails if the host is
            // not a DateChangedListener.
            mListener = (DateChangedListener) getActivity();

            if (dateType == EXTRA_DATE_ORIGIN_START) {

                mListener.onOriginDateChanged(year, month, dayOfMonth);
            } else if (dateType == EXTRA_DATE_DESTINY_START) {
                mListener.onDestinyDateChanged(year, month, dayOfMonth);
            }
        }
    }

    /**
     * Time counterpart of the date picker: each of the four type codes maps to one shared DateTime
     * whose hour and minute it edits.
     */
    public static class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

        private TimeChangedListener mListener;
        private int timeType;

        public static void launch(RequestExchangeActivity activity, int timeType) {
            TimePickerFragment fragment = new TimePickerFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_TIME_TYPE, timeType);
            fragment.setArguments(args);

            fragment.show(activity.getSupportFragmentManager(), "timePickerFragment");
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {

            timeType = getArguments().getInt(EXTRA_TIME_TYPE);

            int hour = 0;
            int minute = 0;

            if (timeType == EXTRA_DATE_ORIGIN_START) {

                hour = originStartDate.getHourOfDay();
                minute = originStartDate.getMinuteOfHour();

            } else if (timeType == EXTRA_DATE_ORIGIN_FINISH) {
                hour = originFinishDate.getHourOfDay();
                minute = originFinishDate.getMinuteOfHour();
            } else if (timeType == EXTRA_DATE_DESTINY_START) {
                hour = destinyStartDate.getHourOfDay();
                minute = destinyStartDate.getMinuteOfHour();
            } else if (timeType == EXTRA_DATE_DESTINY_FINISH) {
                hour = destinyFinishDate.getHourOfDay();
                minute = destinyFinishDate.getMinuteOfHour();
            }

            // true selects a 24-hour clock; the dialog opens at the hour and minute of the chosen
            // value, or 00:00 for an unknown type.
            return new TimePickerDialog(getActivity(), this, hour, minute, true);
        }

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            // Dispatches to the callback that matches the type saved in onCreateDialog; the cast
            // fails if the host is not a TimeChangedListener.
            mListener = (TimeChangedListener) getActivity();

            if (timeType == EXTRA_DATE_ORIGIN_START) {
                mListener.onOriginStartTimeChanged(hourOfDay, minute);
            } else if (timeType == EXTRA_DATE_ORIGIN_FINISH) {
                mListener.onOriginFinishTimeChanged(hourOfDay, minute);
            } else if (timeType == EXTRA_DATE_DESTINY_START) {
                mListener.onDestinyStartTimeChanged(hourOfDay, minute);
            } else if (timeType == EXTRA_DATE_DESTINY_FINISH) {
                mListener.onDestinyFinishTimeChanged(hourOfDay, minute);
            }
        }
    }

}
