/*
 * Form for sending a new clocking, with a spinner of clocking types, a clock showing the loaded
 * time and a send button. onCreate requests the type options, and while resumed the fragment
 * reloads the clock time every ten seconds through a Handler. The button launches a send with the
 * chosen type and the host activity's last known location. Results come back as EventBus events on
 * the main thread, and each handler stops the loading indicator, then updates the view or shows an
 * error. A successful send replaces this fragment with ClockingsFragment.
 */
package com.jalranex.android.boldapp.usecase.clocking.fragment;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.ClockingActivity;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadAvailableClockingOptionsEvent;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadClockTimeEvent;
import com.jalranex.android.boldapp.usecase.clocking.event.SendNewClockingEvent;
import com.jalranex.android.boldapp.usecase.clocking.task.LoadAvailableClockingOptionsIntentService;
import com.jalranex.android.boldapp.usecase.clocking.task.LoadClockTimeIntentService;
import com.jalranex.android.boldapp.usecase.clocking.task.SendNewClockingIntentService;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.boldapp.api.bean.clockings.ClockTime;
import com.jalranex.boldapp.api.bean.clockings.ClockingOption;
import com.jalranex.boldapp.api.bean.clockings.ClockingOptionList;
import com.jalranex.boldapp.api.exception.NoInternetException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class AddNewClockingFragment extends Fragment {

    /**
     * Fixed value passed as the first argument of every send from this form.
     */
    private static final String ID_TERM = "AndroidApp";
    private static final String NOTES = "";
    /**
     * Key of the boolean in the send response that marks success.
     */
    private static final String OK_PARAMETER = "ok";

    private Spinner spinner;
    private TextView tvClock;

    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * runnableCode runs there.
     */
    Handler handler = new Handler();
    // Refreshes the clock every 10 seconds
    private Runnable runnableCode = new Runnable() {
        @Override
        public void run() {
            LoadClockTimeIntentService.launchService(getActivity());
            // Each run schedules the next one 10000 ms later, so the chain continues until onPause
            // removes it; onResume posts it with no delay, so each resume shows a fresh time at
            // once.
            handler.postDelayed(runnableCode, 10000);
        }
    };


    //////////////////////////////////////////////////////////////////////////////////
    // LIFECYCLE
    //////////////////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The type options are requested for the current date and time, formatted with
        // DAY_MONTH_YEAR_HOURS_MINUTES.
        String todayDateTime = new DateTime().toString(DateFormats.DAY_MONTH_YEAR_HOURS_MINUTES);

        // A send result left for an earlier form is not this form's.
        EventBus.getDefault().removeStickyEvent(SendNewClockingEvent.class);
        // The LoadAvailableClockingOptionsEvent handler stops this indicator on success and on
        // failure alike.
        LoadingIconUtil.startLoading(getActivity());
        LoadAvailableClockingOptionsIntentService.launchService(getActivity(), todayDateTime);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_new_clocking, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Getting information
        spinner = (Spinner) view.findViewById(R.id.spinner);
        tvClock = (TextView) view.findViewById(R.id.clock);

        // Listen for the clicks
        Button butAddClocking = (Button) view.findViewById(R.id.but_add_clocking);
        butAddClocking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show loading
                LoadingIconUtil.startLoading(getActivity());

                // Get the variables
                Location location = ((ClockingActivity) getActivity()).getLastKnownLocation();
                // The host must be a ClockingActivity or the cast above throws ClassCastException.
                // getSelectedItem is null while the spinner has no adapter or items, and then type
                // id 0 is sent, the same id the placeholder first option carries.
                ClockingOption clockingOption = (ClockingOption) spinner.getSelectedItem();
                int idTipomarca =  clockingOption != null ? clockingOption.getId() : 0;
                double latitude = 0.0;
                double longitude = 0.0;
                float accuracy = 0;
                // Without a known location the send goes out with latitude and longitude 0.0 and
                // accuracy 0.
                if ((location) != null) {
                    latitude = location.getLatitude();
                    longitude = location.getLongitude();
                    accuracy = location.getAccuracy();
                }

                // Send the location
                SendNewClockingIntentService.launchService(getActivity(), ID_TERM, latitude, longitude, accuracy, NOTES, idTipomarca);
            }
        });
    }

    @Override
    public void onResume() {
        // Registering before the first clock post lets the handlers below receive the events this
        // resume triggers; onPause undoes both steps, so a paused fragment gets no events and
        // stops polling.
        super.onResume();
        // Register to EventBus
        EventBus.getDefault().register(this);

        // Start clock
        handler.post(runnableCode);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregister from EventBus
        EventBus.getDefault().unregister(this);

        // Stop clock
        handler.removeCallbacks(runnableCode);
    }




    //////////////////////////////////////////////////////////////////////////////////
    // EventBus - Main Thread
    //////////////////////////////////////////////////////////////////////////////////

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadAvailableClockingOptionsEvent event) {
        LoadingIconUtil.stopLoading(getActivity());
        // Any code other than OK or NO_INTERNET_CONNECTION shows the generic unknown-error
        // message, as in the other handlers.
        if (event.code == EventCode.OK) {
            ClockingOptionList clockingOptionList = event.clockingOptionList;

            // Add the first empty option
            ClockingOption emptyClockingOption = new ClockingOption(0, getString(R.string.clocking_type_optional));
            // The placeholder with id 0 goes at index 0, so it is selected by default and a send
            // without a choice carries type 0; the event's own list is changed in place.
            clockingOptionList.add(0, emptyClockingOption);

            // Put the list in the spinner
            ArrayAdapter<ClockingOption> spinnerArrayAdapter = new ArrayAdapter<ClockingOption>(getActivity(), R.layout.row_clocking_option, clockingOptionList);
            // One row layout serves both the closed spinner and its dropdown; with no text view id
            // given, ArrayAdapter expects that layout to be a TextView and fills it with each
            // option's toString().
            spinnerArrayAdapter.setDropDownViewResource(R.layout.row_clocking_option);
            spinner.setAdapter(spinnerArrayAdapter);

        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.NO_INTERNET);
        } else {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.UNKNOWN_ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadClockTimeEvent event) {
        LoadingIconUtil.stopLoading(getActivity());
        if (event.code == EventCode.OK) {
            ClockTime clockTime = event.clockTime;

            // The loaded value goes through Joda's DateTime(Object) constructor and is shown in
            // the HOURS_MINUTES format; a failing load shows its error again on every ten-second
            // poll.
            DateTime dt = new DateTime(clockTime.getDateTime());
            tvClock.setText(dt.toString(DateFormats.HOURS_MINUTES));

        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.NO_INTERNET);
        } else {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.UNKNOWN_ERROR);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(SendNewClockingEvent event) {
        // Removing the sticky copy first means each send result is handled once; otherwise
        // EventBus would deliver it again at the next register, such as the next onResume.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(getActivity());
        // A send that failed carries its exception and no response.
        if (event.exception != null) {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView),
                    event.exception instanceof NoInternetException ? ErrorMessage.NO_INTERNET : ErrorMessage.UNKNOWN_ERROR);
            return;
        }
        JsonParser parser = new JsonParser();
        // Success needs the parsed object to hold OK_PARAMETER with value true: {"ok":true} leads
        // to the toast and fragment swap, and {"ok":false} leads to the error.
        JsonObject json = parser.parse(event.response).getAsJsonObject();
        if (json.has(OK_PARAMETER)) {
            boolean clockingStatus = json.get(OK_PARAMETER).getAsBoolean();
            // When "ok" is false, as when the key is missing, the error message appears.
            if (clockingStatus) {
                Toast.makeText(getActivity(), R.string.clocking_sent, Toast.LENGTH_LONG).show();

                // Replace fragments
                ClockingsFragment clockingsFragment = new ClockingsFragment();
                // Replacing the content of frame_layout, tagged clockingsFragment, removes this
                // form, and its onPause then stops the clock polling.
                FragmentTransaction transaction =
                        getActivity().getSupportFragmentManager().beginTransaction();
                transaction.replace(R.id.frame_layout, clockingsFragment, "clockingsFragment");
                transaction.commit();

                // Show the fab again
                getActivity().findViewById(R.id.fab).setVisibility(View.VISIBLE);
            } else {
                ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.UNKNOWN_ERROR);
            }
        } else {
            ErrorMessage.show(getActivity(), getActivity().findViewById(R.id.rootView), ErrorMessage.UNKNOWN_ERROR);
        }

    }
}
