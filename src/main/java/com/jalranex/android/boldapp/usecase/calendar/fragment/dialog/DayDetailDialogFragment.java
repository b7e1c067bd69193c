/*
 * Shows the events cached for one day in a dialog that opens on the calendar month grid. launch
 * stores a title and a year-month-day key in the fragment arguments, and onCreateView reads them
 * back to fill the header and to query CalendarEventCache. An empty result switches to the empty
 * view. The request-permission button passes the same day key on to the permission screen.
 */
package com.jalranex.android.boldapp.usecase.calendar.fragment.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.calendar.adapter.DayDetailViewAdapter;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.permission.RequestPermissionActivity;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;

import java.util.List;

public class DayDetailDialogFragment extends DialogFragment {

    private static final String DIALOG_TITLE = "dialogTitle";
    private static final String DIALOG_DATE = "dialogDate";

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    @Bind(R.id.empty_view)
    TextView emptyView;

    @Bind(R.id.but_request_permission)
    Button butRequestPermission;

    /**
     * Both values travel in the arguments bundle rather than in fields, so they survive the dialog
     * being recreated by the fragment manager.
     */
    public static void launch(final FragmentManager fm, String title, String yearMonthDay) {


        final DayDetailDialogFragment fragment = new DayDetailDialogFragment();

        Bundle args = new Bundle();

        args.putString(DIALOG_TITLE, title);
        args.putString(DIALOG_DATE, yearMonthDay);
        fragment.setArguments(args);

        fragment.show(fm, "DAY_DETAIL_DIALOG_FRAGMENT");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view;

        // Inflated without a parent, because the dialog window is the container.
        view = inflater.inflate(R.layout.dialogfragment_day_detail, null, false);
        ButterKnife.bind(this, view);

        // Outside multi-URL builds the button keeps its default colour and is shown whether or not
        // the show-permissions preference is set.
        if (Flavors.isMultiURLEnabled()) {
            if (butRequestPermission != null) {
                butRequestPermission.setBackgroundColor(PrefsManager.getColorSecundary(getContext()));
            }

            if (!PrefsManager.getKeyShowPermissions(getContext())) {
                // INVISIBLE keeps the button's space in the layout, so the dialog's height does
                // not change.
                view.findViewById(R.id.but_request_permission).setVisibility(View.INVISIBLE);
            }
        }

        Tracker tracker = new Tracker();
        tracker.trackContentView(Tracker.DIALOG_DAY_DETAIL);

        // Window features must be requested before the dialog's content is set, which happens
        // after onCreateView returns.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        final TextView tvDate = (TextView) view.findViewById(R.id.tv_date);

        tvDate.setText(getArguments().getString(DIALOG_TITLE));

        String yearMonthDay = getArguments().getString(DIALOG_DATE);

        // The key must match the cache's day format; the result is used without a null check, so
        // the cache has to return a list, even if it is empty.
        final List<CalendarEvent> list =
                CalendarEventCache.getEventsToShowOnTheDetailDayView(yearMonthDay);



        // With no events the list is hidden and the empty text shown; otherwise the list is laid
        // out vertically.
        if (list.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            DayDetailViewAdapter adapter = new DayDetailViewAdapter(list);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.setAdapter(adapter);
        }

        butRequestPermission.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RequestPermissionActivity.class);
                // Uses the same day key as the cache lookup, unlike the long-press path in the
                // month view, which sends a full date-time string.
                intent.putExtra(RequestPermissionActivity.INTENT_EXTRA_START_DATE,
                        getArguments().getString(DIALOG_DATE));
                startActivity(intent);
                Tracker tracker = new Tracker();
                tracker.trackNewPermissionRequest(Tracker.DIALOG_DAY_DETAIL);
            }
        });

        return view;
    }
}
