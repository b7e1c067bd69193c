package com.jalranex.android.boldapp.usecase.clocking;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.customview.ErrorMessage;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadScheduleEvent;
import com.jalranex.android.boldapp.usecase.clocking.fragment.AddNewClockingFragment;
import com.jalranex.android.boldapp.usecase.clocking.fragment.ClockingsFragment;
import com.jalranex.android.boldapp.usecase.clocking.task.LoadScheduleIntentService;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.bean.clockings.Schedule;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Shows the schedule loaded by LoadScheduleIntentService and the clockings list. The fab swaps in
 * AddNewClockingFragment and starts fine-location updates, whose newest fix is exposed through
 * getLastKnownLocation.
 */
public class ClockingActivity extends BaseActivity {

    @Bind(R.id.schedule_title)    TextView scheduleTitle;
    @Bind(R.id.schedule_text)     TextView scheduleText;
    @Bind(R.id.schedule_detailed_info)
    TextView scheduleDetailedInfo;
    @Bind(R.id.progressBar)       ProgressBar progressBar;
    @Bind(R.id.rootView)  View rootView;

    @Bind(R.id.fab) FloatingActionButton fab;

    //stuff for location
    private Location lastLocation;

    //Stores parameters for requests to the FusedLocationProviderApi.
    private LocationRequest mLocationRequest;
    //Provides access to the Fused Location Provider API.
    private FusedLocationProviderClient mFusedLocationClient;
    //Provides access to the Location Settings API.
    private SettingsClient mSettingsClient;
    //Callback for Location events.
    private LocationCallback mLocationCallback;
    //Stores the types of location services the client is interested in using. Used for checking
    // settings to determine if the device has optimal location settings.
    private LocationSettingsRequest mLocationSettingsRequest;
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;
    /**
     * 1000 / 2 = 500 ms, the shortest gap accepted between fixes.
     */
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS = UPDATE_INTERVAL_IN_MILLISECONDS / 2;

    // Used in checking for runtime permissions.
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    /**
     * Request code passed to startResolutionForResult for the location-settings dialog.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;

    @Override protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so BaseActivity's onCreate already finds this
        // layout's views.
        setContentView(R.layout.activity_clockings);
        super.onCreate(savedInstanceState);
        // Binding must follow setContentView, because the bound views have to exist or binding
        // fails.
        ButterKnife.bind(this);
        new Tracker().trackContentView(Tracker.SCREEN_CLOCKINGS);

        // The loading indicator is stopped in onEventMainThread when a LoadScheduleEvent arrives.
        LoadingIconUtil.startLoading(this);
        LoadScheduleIntentService.launchService(this);

        loadClockingsFragment();

        fab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                loadAddNewClockingFragment();
                // Nothing in this class makes the fab visible again once the add fragment is
                // shown.
                fab.setVisibility(View.GONE);
            }
        });

        // Must run before any startLocationUpdates, which uses the settings client, the request
        // and the callback built here.
        initializeLocation();

        // Multi-URL flavors tint the toolbar, the detailed-info text and the status bar with the
        // secondary color.
        if (Flavors.isMultiURLEnabled()) {
            View toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                toolbar.setBackgroundColor(PrefsManager.getColorSecundary(this));
            }

            //Custom colors
            if (findViewById(R.id.schedule_detailed_info)!=null) {
                scheduleDetailedInfo.setTextColor(PrefsManager.getColorSecundary(this));
            }
            // Window.setStatusBarColor exists only from API 21.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(PrefsManager.getColorSecundary(this));
            }
        }
    }

    //Location
    private void initializeLocation(){
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        mSettingsClient = LocationServices.getSettingsClient(this);

        // Kick off the process of building the LocationCallback, LocationRequest, and
        // LocationSettingsRequest objects.
        createLocationCallback();
        createLocationRequest();
        // Reads mLocationRequest, so it must come after createLocationRequest.
        buildLocationSettingsRequest();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    //Needed for on Resume and on Pause to be able to disable location
    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so schedule events posted while paused are not delivered
        // here.
        EventBus.getDefault().register(this);
        // Location updates stopped by onPause start again while the add form is shown.
        if (fab.getVisibility() == View.GONE && checkPermissions()) {
            startLocationUpdates();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
        // Restarted by onResume while the add form is shown.
        stopLocationUpdates();
    }

    private void loadClockingsFragment() {
        ClockingsFragment fragment = new ClockingsFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.frame_layout, fragment).commit();
    }

    private void loadAddNewClockingFragment() {
        AddNewClockingFragment fragment = new AddNewClockingFragment();
        // The tag lets other code find this fragment by tag.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment, "addNewClockingFragment").commit();
        // Starts updates when fine location is already granted. Otherwise the request's outcome
        // arrives in onRequestPermissionsResult.
        if (checkPermissions()) {
            startLocationUpdates();
        } else if (!checkPermissions()) {
            requestPermissions();
        }
        initializeLocation();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);

        // High accuracy relies on ACCESS_FINE_LOCATION, the only permission checked and requested
        // here.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);

                // Keeps only the newest fix. It stays null until the first result.
                lastLocation = locationResult.getLastLocation();
            }
        };
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    /**
     * Every caller in this class first confirms ACCESS_FINE_LOCATION is granted.
     */
    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        //Begin by checking if the device has the necessary location settings.
        mSettingsClient.checkLocationSettings(mLocationSettingsRequest)
            .addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // Updates are delivered on the looper of the calling thread, the main thread
                    // here, since activity-scoped task listeners run on it.
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                }
            }).addOnFailureListener(this, new OnFailureListener() {
                @Override public void onFailure(@NonNull Exception e) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    switch (statusCode) {
                        // The location settings can be fixed by the user through a system dialog.
                        case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                            try {
                                // Show the dialog by calling startResolutionForResult(), and check the
                                // result in onActivityResult().
                                ResolvableApiException rae = (ResolvableApiException) e;
                                rae.startResolutionForResult(ClockingActivity.this, REQUEST_CHECK_SETTINGS);
                            } catch (IntentSender.SendIntentException sie) {
                                Crashlytics.logException(sie);
                            }
                            break;
                        // The settings cannot be fixed from a dialog, so only a toast is shown and
                        // no updates are started.
                        case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                            Toast.makeText(ClockingActivity.this, R.string.permission_location_error, Toast.LENGTH_LONG)
                                    .show();
                    }
                }
            });
    }

    private void stopLocationUpdates() {
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    private void showSnackbar(final int mainTextStringId, final int actionStringId, View.OnClickListener listener) {
        // The indefinite snackbar stays until the action is tapped or it is dismissed.
        Snackbar.make(findViewById(android.R.id.content),
                getString(mainTextStringId),
                Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(actionStringId), listener).show();
    }
    /**
     * Return the current state of the permissions needed.
     */
    private boolean checkPermissions() {
        int permissionState = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        return permissionState == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermissions() {
        boolean shouldProvideRationale =
                ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_FINE_LOCATION);

        // The rationale snackbar defers the actual request until the user taps OK.
        if (shouldProvideRationale) {
            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            showSnackbar(R.string.permission_rationale,
                    android.R.string.ok, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Request permission
                            ActivityCompat.requestPermissions(ClockingActivity.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                    REQUEST_PERMISSIONS_REQUEST_CODE);
                        }
                    });

        } else {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request previously
            // and checked "Never ask again".
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_PERMISSIONS_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == REQUEST_PERMISSIONS_REQUEST_CODE) {
            if (grantResults.length <= 0) {
                // If user interaction was interrupted, the permission request is cancelled and you
                // receive empty arrays.
            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //In case permission is granted, the services are reloaded

                LoadingIconUtil.startLoading(this);
                LoadScheduleIntentService.launchService(this);

                loadAddNewClockingFragment();
                startLocationUpdates();
            } else {
                // Permission denied.
                showSnackbar(R.string.permission_denied_explanation,
                        R.string.settings, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Build intent that displays the App settings screen.
                                Intent intent = new Intent();
                                intent.setAction(
                                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package",
                                        BuildConfig.APPLICATION_ID, null);
                                intent.setData(uri);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
            }
        }
    }

    //Getters

    public Location getLastKnownLocation(){
        // May return null before the first location result arrives.
        return lastLocation;
    }

    /**
     * MAIN thread mode is required because this method updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoadScheduleEvent event) {
        LoadingIconUtil.stopLoading(this);

        // Code 0 carries a schedule. Each other code maps to an ErrorMessage type: 3 to 0, 1 to 3,
        // 7 to 4, and the rest to 1.
        if (event.code == EventCode.OK) {
            Schedule schedule = event.schedule;
            //Initialize elements
            scheduleTitle.setText(schedule.getMessage());
            // The schedule gives a percentage, so the bar runs 0 to 100.
            progressBar.setMax(100);
            progressBar.setProgress(schedule.getProgressBarPercent());

            scheduleText.setText(schedule.getScheduleText());
            scheduleDetailedInfo.setText(schedule.getScheduleDetailedInfo());

        } else {

            if (event.code == EventCode.NO_INTERNET_CONNECTION) {
                ErrorMessage.show(this, rootView, ErrorMessage.NO_INTERNET);
            }
            else if (event.code == EventCode.ERROR_WRONG_CREDENTIALS){
                ErrorMessage.show(this, rootView, ErrorMessage.WRONG_CREDENTIALS);
            }
            else if (event.code == EventCode.ERROR_DISABLED_CREDENTIALS){
                ErrorMessage.show(this, rootView, ErrorMessage.DISABLED_CREDENTIALS);
            }
            //All the other errors launch the GENERIC error
            else {
                ErrorMessage.show(this, rootView, ErrorMessage.UNKNOWN_ERROR);
            }
        }
    }
}
