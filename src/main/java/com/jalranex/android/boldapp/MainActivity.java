/*
 * Runs the calendar home screen: a month view fragment inside a navigation drawer whose entries
 * open the other screens. onCreate wires the toolbar and drawer, asks Firebase for the push token,
 * preloads the current year's events, and waits for the first layout pass to size and add the
 * calendar fragment. Each onResume registers for EventBus events, reloads the saved user (sending
 * to login if it is missing), prompts for an update, refills the event cache and routes a tapped
 * notification; onPause unregisters. The user field, read by setupDrawer, and
 * calendarMonthViewFragment, set only after layout, are shared across these methods.
 */
package com.jalranex.android.boldapp;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jalranex.android.boldapp.base.BaseActivity;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.base.util.Tracker;
import com.jalranex.android.boldapp.usecase.background.BackgroundManager;
import com.jalranex.android.boldapp.usecase.calendar.fragment.CalendarMonthViewFragment;
import com.jalranex.android.boldapp.usecase.calendar.task.GetCalendarEventsIntentService;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.clocking.ClockingActivity;
import com.jalranex.android.boldapp.usecase.clocking.event.IsMobileClockingsEvent;
import com.jalranex.android.boldapp.usecase.clocking.task.IsMobileClockingsEnabledIntentService;
import com.jalranex.android.boldapp.usecase.exchanges.ExchangesActivity;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;
import com.jalranex.android.boldapp.usecase.permission.PersonalCountersActivity;
import com.jalranex.android.boldapp.usecase.profile.ProfileActivity;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.LoadingIconUtil;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.android.boldapp.utils.SessionUtils;
import com.jalranex.android.boldapp.utils.VersionChecker;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.roomorama.caldroid.CaldroidFragment;
import com.squareup.picasso.Picasso;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener  {

    private Toolbar toolbar;
    private NavigationView navigationView;
    private View frame;
    /**
     * Null until the first global layout pass adds the fragment, so moveToDate and the toolbar
     * actions depend on that pass having run.
     */
    private CalendarMonthViewFragment calendarMonthViewFragment;
    /**
     * Measured height of the frame in pixels, handed to the fragment as an argument when it is
     * created.
     */
    private int availableHeightForCalendar = 0;
    /**
     * Saved user from preferences; loaded in onCreate and again in every onResume, and read by
     * setupDrawer for the header texts.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Scheduled before the user check, so the periodic permissions and calendar work is
        // started even when this screen goes straight to login.
        new BackgroundManager().startPermissionsAndCalendarPeriodicTask(this);
        user = PrefsManager.loadUser(this);
        // Without a saved user the login screen is opened and this activity closes; with one, the
        // service that asks whether mobile clocking is allowed is started, and its answer comes
        // back as an IsMobileClockingsEvent.
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else {
            IsMobileClockingsEnabledIntentService.launchService(this);
        }

        // Fetches the Firebase instance id asynchronously; on failure only the error is logged and
        // any token saved earlier stays in preferences, on success the new token is saved over it.
        FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
            @Override
            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                if (!task.isSuccessful()) {
                    Logger.logGetInstanceIdFailed(task.getException());
                    return;
                }

                String token = task.getResult().getToken();

                Logger.logNewInstanceIdToken(token);
                PrefsManager.savePushNotificationsToken(MainActivity.this, token);
            }
        });

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both need the support action bar and toolbar set just above, so they must run after
        // setSupportActionBar.
        setToolbarTitle();
        setupDrawer();


        frame = findViewById(R.id.frame);

        // The frame has no measured height until the first layout pass, so the fragment is added
        // from this listener; removing it right away keeps the fragment from being re-added on
        // every later layout.
        frame.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        frame.getViewTreeObserver().removeGlobalOnLayoutListener(this); // unregister listener automatically
                        availableHeightForCalendar = frame.getMeasuredHeight();
                        addCalendarMonthViewFragment(availableHeightForCalendar);
                    }
                }
        );

        loadCurrentYear();

        // The multi-URL flavor recolors the toolbar and, on Lollipop and newer where
        // setStatusBarColor exists, the status bar with the stored secondary color, then loads
        // both logo images from preferences.
        if (Flavors.isMultiURLEnabled()){
            View viewToolbar = findViewById(R.id.toolbar);
            if (viewToolbar != null) {
                viewToolbar.setBackgroundColor(PrefsManager.getColorSecundary(MainActivity.this));
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.setStatusBarColor(PrefsManager.getColorSecundary(MainActivity.this));
            }

            loadMenuDownImage();
            loadMenuImage();
        }
    }

    @Override
    protected void onResume() {
        // Registering here and unregistering in onPause keeps this subscriber attached only while
        // the screen is in the foreground; registration comes before the user check, so the early
        // return below still leaves onPause a subscriber to remove.
        super.onResume();
        // EventBus register
        EventBus.getDefault().register(this);

        // Select the nav menu item "Calendar"
        navigationView.getMenu().getItem(0).setChecked(true);
        // Reloaded on every resume, so a user cleared while this screen was stopped sends it to
        // login.
        user = PrefsManager.loadUser(this);
        if (user == null) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        } else {
            // Compares this build's version name with the version stored on the user; the dialog
            // cannot be cancelled, and because this check reruns on each resume the prompt comes
            // back whenever the user returns still on an older build.
            VersionChecker versionChecker = new VersionChecker(BuildConfig.VERSION_NAME, user.getVersionNumber());
            if (versionChecker.isUpdateAvailable()) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(R.string.dialog_update_title);
                alertDialogBuilder.setMessage(R.string.update_the_app);
                alertDialogBuilder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)));
                    }
                });
                alertDialogBuilder.setCancelable(false);
                alertDialogBuilder.show();
            }
            loadSavedEventsToTheCache();
        }
        // Only with a saved user: the no-user path returns toward login above.
        launchScreenIfComingFromNotification();
    }

    @Override
    public void onPause() {
        super.onPause();
        // EventBus unregister
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is inflated first so the refresh item exists, and its loading animation starts
        // as soon as the menu is created.
        getMenuInflater().inflate(R.menu.calendar_month_view_menu, menu);
        LoadingIconUtil.startLoading(this, findViewById(R.id.but_refresh));
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Delegates to the calendar fragment, so it may be called only after the first layout pass has
     * created calendarMonthViewFragment.
     */
    public void moveToDate(Date date) {
        calendarMonthViewFragment.moveToDate(date);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // Go to today moves the month view to the current date; refresh reloads events for the
        // year and month held in CalendarMonthViewFragment's static currentYear and currentMonth
        // fields, the state this screen shares with the fragment.
        if (id == R.id.but_go_to_today) {
            calendarMonthViewFragment.moveToDate(new Date());
            new Tracker().trackCalendarGoToToday();
        } else if (id == R.id.but_refresh) {
            CalendarMonthViewFragment.getEvents(this,
                    CalendarMonthViewFragment.currentYear,
                    CalendarMonthViewFragment.currentMonth);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles click on the menu on the left side of the screen
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Calendar is this screen, so its item only closes the drawer; every other entry opens its
        // own activity, except logout, which clears the session, tracks it and closes this screen.
        if (id == R.id.nav_calendar) {
        } else if (id == R.id.nav_permissions) {
            Intent i = new Intent(this, PermissionActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_personal_information) {
            Intent i = new Intent(this, ProfileActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_personal_counters) {
            Intent i = new Intent(this, PersonalCountersActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_exchanges) {
            Intent i = new Intent(this, ExchangesActivity.class);
            startActivity(i);
        } else if (id == R.id.nav_logout) {
            SessionUtils.logout(this);
            new Tracker().trackLogout(Tracker.USER_LOGOUT);
            finish();
        } else if (id == R.id.nav_clockings) {
            Intent i = new Intent(this, ClockingActivity.class);
            startActivity(i);
        }

        // Close the left drawer
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);

        // Returning true marks the tapped item as handled and selected, in every branch including
        // calendar.
        return true;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back first closes an open drawer and only leaves the activity when the drawer is already
        // closed.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * After push notification is received, the notification is displayed in the system default tray
     * Here we check if the user tapped that system tray notification or not
     */
    private void launchScreenIfComingFromNotification() {
        // The type extra is removed from the activity's intent once read, so later onResume calls
        // on the same intent do not open the target screen again; for example a type containing
        // permission opens PermissionActivity, while an unknown type maps to MainActivity.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String notificationType = extras.getString(MyFirebaseMessagingService.KEY_TYPE);
            if (notificationType != null) {
                new Tracker().trackAppOpenedFromPush();
                Intent intent = MyFirebaseMessagingService.
                        getIntentByNotificationType(this, extras.getString(MyFirebaseMessagingService.KEY_TYPE));
                getIntent().removeExtra(MyFirebaseMessagingService.KEY_TYPE);

                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Creates and loads the Calendar View with the current month
     */
    private void addCalendarMonthViewFragment(int availableHeightForCalendar) {
        // replace swaps out any fragment already in the frame; Calendar.MONTH is zero based while
        // the month argument here is one based, so March gives 2 from Calendar and 3 after the
        // increment, and weeks start on Monday.
        calendarMonthViewFragment = new CalendarMonthViewFragment();
        Bundle caldroidData = new Bundle();
        Calendar calendar = Calendar.getInstance();
        int month = calendar.get(Calendar.MONTH);
        int year = calendar.get(Calendar.YEAR);

        month++;
        caldroidData.putInt(CaldroidFragment.MONTH, month);
        caldroidData.putInt(CaldroidFragment.YEAR, year);

        caldroidData.putInt(CaldroidFragment.START_DAY_OF_WEEK, CaldroidFragment.MONDAY);
        caldroidData.putInt(CalendarMonthViewFragment.AVAILABLE_HEIGHT_FOR_CALENDARFRAGMENT, availableHeightForCalendar);

        calendarMonthViewFragment.setArguments(caldroidData);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, calendarMonthViewFragment);
        ft.commit();
    }

    private void loadSavedEventsToTheCache() {
        // A null map means nothing was saved and the cache is left as it is; otherwise each key's
        // list is handed to CalendarEventCache.addEventsList.
        HashMap<String, List<CalendarEvent>> eventHashMap = PrefsManager.loadSavedEvents(this);
        if (eventHashMap != null) {
            for (Map.Entry<String, List<CalendarEvent>> stringListEntry : eventHashMap.entrySet()) {
                CalendarEventCache.addEventsList(stringListEntry.getKey(), stringListEntry.getValue());
            }
        }
    }

    /**
     * Loads in cache all the current year events
     */
    private void loadCurrentYear() {
        // withDate keeps the current time of day and zone and changes only the date, so the range
        // runs from the first to the last day of the current year, passed as ISO-8601 strings from
        // toString.
        long today = System.currentTimeMillis();
        DateTime todayDT = new DateTime(today);
        int currentYear = todayDT.getYear();
        DateTime firstDay = new DateTime().withDate(currentYear, 1, 1);
        DateTime lastDay = new DateTime().withDate(currentYear, 12, 31);
        // force refresh in order to load the events in the cache
        GetCalendarEventsIntentService.launchService(this, firstDay.toString(), lastDay.toString(), true);
    }

    ////////////////////////////////////////// DRAWER ////////////////////////////////////////

    /**
     * Sets the title of the calendar in the view
     */
    private void setToolbarTitle() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.calendar);
        }
    }

    private void setupDrawer() {
        // The toggle links the drawer to the toolbar's navigation button, and syncState sets its
        // icon to match the drawer's current open or closed state.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Select the nav menu item "Calendar"
        navigationView.getMenu().getItem(0).setChecked(true);

        // Clocking starts from the value stored by an earlier run and is updated when an
        // IsMobileClockingsEvent arrives.
        navigationView.getMenu().findItem(R.id.nav_clockings).setVisible(PrefsManager.isMobileClockingEnabled(this));

        // set the drawer head username & fullName
        View view = navigationView.getHeaderView(0);
        TextView tvName = (TextView) view.findViewById(R.id.tv_nav_drawer_name);
        TextView tvUsername = (TextView) view.findViewById(R.id.tv_nav_drawer_nick);
        // The header texts stay empty when no user is saved, the case where onCreate is already
        // heading to login.
        if (user != null) {
            tvName.setText(user.getFullName());
            tvUsername.setText(user.getUser());
        }

        // Exchanges follow the build flag, and permissions follow a stored preference.
        setExchangesItemMenuVisibility();

        if (Flavors.isMultiURLEnabled()){
            view.setBackgroundColor(PrefsManager.getColorSecundary(MainActivity.this));
        }

        setPermissionItemMenuVisibility();
    }

    /**
     * Manages the results of the event {@link IsMobileClockingsEnabledIntentService}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(IsMobileClockingsEvent event) {
        // Runs on the main thread because it changes menu views; only an OK code stores the flag
        // and updates the menu, and any other code leaves the earlier stored value in place.
        if (event.code == EventCode.OK) {
            PrefsManager.setMobileClockingEnabled(this, event.isEnabled);
            navigationView.getMenu().findItem(R.id.nav_clockings).setVisible(PrefsManager.isMobileClockingEnabled(this));
        }
    }

    private void setExchangesItemMenuVisibility() {
        // Driven only by the build flag, which is false in the BuildConfig shown, so the exchanges
        // entry is hidden.
        if (BuildConfig.IS_EXCHANGES_ENABLED) {
            navigationView.getMenu().findItem(R.id.nav_exchanges).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_exchanges).setVisible(false);
        }
    }


    private void loadMenuImage(){
        User user = PrefsManager.loadUser(MainActivity.this);
        View view = navigationView.getHeaderView(0);
        ImageView btn=(ImageView)  view.findViewById(R.id.logoMenu);
        // Picasso loads the header logo from the value stored in preferences and falls back to the
        // bundled white logo if the load fails.
        Picasso.with(MainActivity.this)
                .load(PrefsManager.getMenuImage(this))
                .error(R.drawable.bold_workplanner_logo_white)
                .into(btn);
    }

    private void loadMenuDownImage(){
        User user = PrefsManager.loadUser(MainActivity.this);
        ImageView btn=(ImageView)  findViewById(R.id.menuDownLogo);
        // Loads the lower logo from the value stored in preferences, with the bundled logo shown
        // if the load fails.
        Picasso.with(MainActivity.this)
                .load(PrefsManager.getMenuDownImage(this))
                .error(R.drawable.logo_gps)
                .into(btn);
    }


    private void setPermissionItemMenuVisibility() {
        // The permissions entry is shown only when the stored show-permissions preference is true.
        if (PrefsManager.getKeyShowPermissions(MainActivity.this)) {
            navigationView.getMenu().findItem(R.id.nav_permissions).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.nav_permissions).setVisible(false);
        }
    }
}
