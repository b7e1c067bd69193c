package com.jalranex.android.boldapp.usecase.background;

import android.content.Context;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.PeriodicTask;
import com.google.android.gms.gcm.Task;

/**
 * Schedules the background work of the app.
 */
public class BackgroundManager {

    private static final String TASK_TAG_PERMISSIONS_AND_CALENDAR = "fetch_permissions_and_calendar";
    private static final long PERIOD_SECONDS = 60 * 60;
    private static final long FLEX_SECONDS = 15 * 60;

    /**
     * Every hour, FetchPermissionsAndCalendarService checks the permissions and the calendar. The
     * task replaces a scheduled one with the same tag, so it can be asked for on every start.
     */
    public void startPermissionsAndCalendarPeriodicTask(Context context) {
        PeriodicTask task = new PeriodicTask.Builder()
                .setService(FetchPermissionsAndCalendarService.class)
                .setTag(TASK_TAG_PERMISSIONS_AND_CALENDAR)
                .setPeriod(PERIOD_SECONDS)
                .setFlex(FLEX_SECONDS)
                .setRequiredNetwork(Task.NETWORK_STATE_CONNECTED)
                .setPersisted(true)
                .setUpdateCurrent(true)
                .build();
        GcmNetworkManager.getInstance(context).schedule(task);
    }
}
