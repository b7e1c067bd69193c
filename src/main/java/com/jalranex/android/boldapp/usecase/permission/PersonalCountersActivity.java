/*
 * Shows counters per permission type for one year, starting at the current year. onCreate requests
 * that year from LoadPersonalCountersIntentService when a user is stored. The year item in the
 * options menu opens YearPickerDialogFragment, whose choice comes back through
 * onFinishYearPickerDialog to update the menu title and request again. Each result arrives as a
 * sticky LoadPersonalCountersEvent, handled on the main thread while the screen is registered
 * between onResume and onPause. Success puts a new adapter on the list, and other codes show a
 * matching error message.
 */
package com.jalranex.android.boldapp.usecase.permission;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.permission.adapter.PermissionTypeCounterAdapter;
import com.jalranex.android.boldapp.usecase.permission.dialogfragment.YearPickerDialogFragment;
import com.jalranex.android.boldapp.usecase.permission.event.LoadPersonalCountersEvent;
import com.jalranex.android.boldapp.usecase.permission.task.LoadPersonalCountersIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.permission.PersonalCountersList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class PersonalCountersActivity extends BaseActivity implements YearPickerDialogFragment.YearSelectedListener {

    @Bind(R.id.rootView)
    View rootView;

    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Holds the list from the latest successful load and stays null until one arrives.
     */
    private PersonalCountersList list;
    /**
     * The one year value shown in the menu title and sent with every counters request.
     */
    private int selectedYear;
    /**
     * Null until onCreateOptionsMenu runs. updateMenuYearText reads it, so it can be called only
     * after the menu exists.
     */
    private Menu menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_personal_counters);
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // A load result left for an earlier counters screen is not this screen's.
        EventBus.getDefault().removeStickyEvent(LoadPersonalCountersEvent.class);

        new Tracker().trackContentView(Tracker.SCREEN_COUNTERS);

        DateTime mDateTime = new DateTime(System.currentTimeMillis());
        selectedYear = mDateTime.getYear();

        // Counters are requested, and the loading indicator shown, only when a stored user exists.
        if (PrefsManager.loadUser(this) != null) {
            LoadingIconUtil.startLoading(this);
            LoadPersonalCountersIntentService.launchService(PersonalCountersActivity.this, selectedYear);
        }

        // Results are delivered only after register in onResume, which follows onCreate, so the
        // layout manager is in place before setupAdapter runs.
        setupRecyclerView();

        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(PersonalCountersActivity.this));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(PrefsManager.getColorSecundary(PersonalCountersActivity.this));
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private void setupAdapter() {
        // Each successful load builds a new adapter over the new list and replaces the old one.
        PermissionTypeCounterAdapter adapter = new PermissionTypeCounterAdapter(this, list);
        recyclerView.setAdapter(adapter);
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // Tells the RecyclerView that adapter changes do not alter its own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void updateMenuYearText(String year) {
        MenuItem item = menu.findItem(R.id.but_year_picker);
        item.setTitle(year);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_personal_counter_menu, menu);
        // Stored so later year changes can retitle the picker item.
        this.menu = menu;
        updateMenuYearText(String.valueOf(selectedYear));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.but_year_picker:
            // Both the year text item and the calendar item open the same picker; other items go
            // only to the superclass.
            case R.id.but_year_picker_calendar:
                YearPickerDialogFragment.launch(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFinishYearPickerDialog(int year) {
        // Unlike onCreate, this path requests counters without checking for a stored user.
        LoadingIconUtil.startLoading(this);
        selectedYear = year;
        updateMenuYearText(String.valueOf(selectedYear));
        LoadPersonalCountersIntentService.launchService(PersonalCountersActivity.this,selectedYear);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(LoadPersonalCountersEvent event) {
        // Dropping the sticky copy stops the same result from being applied again on a later
        // register.
        EventBus.getDefault().removeStickyEvent(event);
        LoadingIconUtil.stopLoading(PersonalCountersActivity.this);
        // Each non-OK code maps to one error message. No internet, wrong credentials and disabled
        // credentials each get their own, and any other code shows the unknown error.
        if (event.code == EventCode.OK) {
            list = event.personalCountersList;
            setupAdapter();
        } else if (event.code == EventCode.NO_INTERNET_CONNECTION) {
            ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
        } else if (event.code == EventCode.ERROR_WRONG_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
        } else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS) {
            ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
        } else {
            ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
        }
    }

}
