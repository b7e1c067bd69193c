/*
 * Lists the clockings of one day, today at first, and lets the user pick another day.
 * onViewCreated sets up the RecyclerView and launches a load for the current date. A tap on the
 * date row opens DatePickerFragment, whose onDateSet launches a load for the picked day and
 * retitles the screen. Each load ends in a LoadClockingsEvent, handled on the main thread while
 * the fragment is resumed, which installs a new ClockingsAdapter or shows an error. The picker
 * reaches the title only through the static clockingsDate field.
 */
package com.jalranex.android.boldapp.usecase.clocking.fragment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.customview.DividerItemDecoration;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.adapter.ClockingsAdapter;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadClockingsEvent;
import com.jalranex.android.boldapp.usecase.clocking.task.LoadClockingsIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.boldapp.api.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class ClockingsFragment extends Fragment {

    /**
     * Static so the static nested DatePickerFragment can retitle the screen; it points to the
     * title view from the latest onViewCreated.
     */
    private static TextView clockingsDate;
    private RecyclerView recyclerView;
    private FragmentManager fragmentManager;

    //////////////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept for the date row's click listener, which shows the picker through this manager.
        fragmentManager = getFragmentManager();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clockings, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        DateTime todayDateTime = new DateTime();


        // Getting information
        clockingsDate = (TextView) view.findViewById(R.id.clockings_title);

        // Recycler View

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        // The layout manager and dividers are set before the load below is launched, so the
        // adapter its result installs lays out rows vertically with dividers.
        setupRecyclerView(
                new DividerItemDecoration(getActivity()),
                new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        // The request date is the current date in DEFAULT_ISO format, the same format onDateSet
        // uses for a picked day.
        SimpleDateFormat fp = new SimpleDateFormat(DateFormats.DEFAULT_ISO);
        String todayDateFormattedString = fp.format(Calendar.getInstance().getTime());

        // Get clockings
        LoadingIconUtil.startLoading(getActivity());
        // The LoadClockingsEvent handler stops this indicator whatever the result code.
        LoadClockingsIntentService.launchService(getActivity(), todayDateFormattedString);

        // Listen to change date
        View llClockingsDate = view.findViewById(R.id.ll_clocking_date);
        llClockingsDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickerFragment.launch(fragmentManager);
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        // Register to EventBus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister from EventBus
        EventBus.getDefault().unregister(this);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // EventBus - Main Thread
    //////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadClockingsEvent event) {
        LoadingIconUtil.stopLoading(getActivity());
        if (event.code == EventCode.OK) {
            // A fresh adapter per result replaces the previous day's rows; it holds the event's
            // list itself rather than a copy.
            ClockingsAdapter clockingsAdapter = new ClockingsAdapter(getActivity(), event.clockingList);
            recyclerView.setAdapter(clockingsAdapter);
            clockingsAdapter.notifyDataSetChanged();
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.NO_INTERNET);
        } else {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.UNKNOWN_ERROR);
        }
    }


    //////////////////////////////////////////////////////////////////////////////////
    // RECYCLER VIEW
    //////////////////////////////////////////////////////////////////////////////////

    private void setupRecyclerView(RecyclerView.ItemDecoration itemDecoration, LinearLayoutManager layoutManager) {
        // setHasFixedSize(true) tells RecyclerView that item changes do not change its own size,
        // so it can skip relayout of itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
    }


    //////////////////////////////////////////////////////////////////////////////////
    // CALENDAR
    //////////////////////////////////////////////////////////////////////////////////

    public static class DatePickerFragment extends DialogFragment
            implements DatePickerDialog.OnDateSetListener {

        public static void launch(FragmentManager fragmentManager) {
            DialogFragment newFragment = new DatePickerFragment();
            // Shown under the tag datepickerfragment through the manager captured in onCreate.
            newFragment.show(fragmentManager, "datepickerfragment");
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            DateTime myDateTime = new DateTime();

            int year = myDateTime.getYear();
            // Joda months run 1 to 12 and DatePickerDialog months run 0 to 11, so March, 3,
            // becomes 2; the dialog opens on today.
            int month = myDateTime.getMonthOfYear() - 1;
            int day = myDateTime.getDayOfMonth();

            ContextWrapper context = getActivity();
            // On devices whose manufacturer matches the checked name, case-insensitively, at API
            // 21 or 22, the dialog gets the Holo Light dialog theme through a ContextThemeWrapper;
            // elsewhere it uses the activity's theme.
            if (isBrokenSamsungDevice()) {
                context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
            }
            return new DatePickerDialog(context, this, year, month, day);
        }

        private static boolean isBrokenSamsungDevice() {
            return (Build.MANUFACTURER.equalsIgnoreCase("samsung")
                    && isBetweenAndroidVersions(
                    Build.VERSION_CODES.LOLLIPOP,
                    Build.VERSION_CODES.LOLLIPOP_MR1));
        }

        private static boolean isBetweenAndroidVersions(int min, int max) {
            // Both ends are inclusive: with LOLLIPOP and LOLLIPOP_MR1, API levels 21 and 22 match
            // and 23 does not.
            return Build.VERSION.SDK_INT >= min && Build.VERSION.SDK_INT <= max;
        }


        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            // Show loading
            LoadingIconUtil.startLoading(getActivity());

            Calendar c = Calendar.getInstance();
            // The picker's month is already 0-based, which matches Calendar.set; the time of day
            // stays the current one from getInstance.
            c.set(year, month, dayOfMonth);

            SimpleDateFormat fp = new SimpleDateFormat(DateFormats.DEFAULT_ISO);
            String todayDateFormattedString = fp.format(c.getTime());

            // The result reaches the enclosing ClockingsFragment's LoadClockingsEvent handler,
            // which stops the indicator started above and shows the picked day's rows.
            LoadClockingsIntentService.launchService(getActivity(), todayDateFormattedString);

            // The title reads Hoy when DateUtils.isTodayDate accepts the picked date, and
            // otherwise shows the date in DAY_MONTH_YEAR format.
            if (DateUtils.isTodayDate(new DateTime(c))) {
                clockingsDate.setText("Hoy");
            } else {
                SimpleDateFormat sf = new SimpleDateFormat(DateFormats.DAY_MONTH_YEAR);
                clockingsDate.setText(sf.format(c.getTime()));
            }

        }
    }
}
