/*
 * Sends one new-permission request, made of an incidence id, start and end date strings and a
 * comment, for the stored user. It posts the outcome as a sticky RequestNewPermissionEvent. There
 * is no re-login or retry: the first exception of any kind is logged to Crashlytics and reported.
 */
package com.jalranex.android.boldapp.usecase.permission.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.RequestNewPermissionEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.NoInternetException;

import org.greenrobot.eventbus.EventBus;

public class RequestNewPermissionIntentService extends IntentService {

    /**
     * Extra keys, each written by launchService and read in onHandleIntent.
     */
    private static final String ID_INCIDENCE = "idIncidence";
    private static final String START_DATE = "startDate";
    private static final String END_DATE = "endDate";
    private static final String COMMENT = "comment";

    public RequestNewPermissionIntentService() {
        super("RequestNewPermissionIntentService");
    }

    /**
     * The dates travel as strings and are never parsed here, so their format must already be what
     * the API expects.
     */
    public static void launchService(Context context, int idIncidence, String startDate, String endDate, String comment) {
        Intent intent = new Intent(context, RequestNewPermissionIntentService.class);
        intent.putExtra(ID_INCIDENCE, idIncidence);
        intent.putExtra(START_DATE, startDate);
        intent.putExtra(END_DATE, endDate);
        intent.putExtra(COMMENT, comment);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Falls back to 9999 when the extra is missing. launchService always sets it.
        int idIncidence = intent.getIntExtra(ID_INCIDENCE, 9999);
        // getStringExtra returns null for a missing extra. These values go to the API as they are,
        // with no null check here.
        String startDate = intent.getStringExtra(START_DATE);
        String endDate = intent.getStringExtra(END_DATE);
        String comment = intent.getStringExtra(COMMENT);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Code 0 marks success. Any exception is logged to Crashlytics and posted with 3 for
        // NoInternetException and 4 for everything else. The event is sticky, so a screen paused
        // while the request runs gets it when it resumes.
        RequestNewPermissionEvent event = new RequestNewPermissionEvent(EventCode.OK);
        try {
            // The response is stored on the event before the session save. If
            // saveUserIfChangedSession throws, no OK event is posted, and the catch posts code 4
            // instead.
            event.response = apiClient.requestNewPermission(user, idIncidence, startDate, endDate, comment);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);

            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            // Logged before the event is built, so every failure reaches Crashlytics, including
            // NoInternetException.
            Crashlytics.logException(e);
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                postEvent(e, EventCode.ERROR_UNKNOWN);
            }
        }
    }

    /**
     * Builds a separate failure event that carries the exception, so a subscriber can look at the
     * cause.
     */
    private void postEvent(Exception e, int code) {
        RequestNewPermissionEvent requestNewPermissionEvent = new RequestNewPermissionEvent(code);
        requestNewPermissionEvent.exception = e;
        EventBus.getDefault().postSticky(requestNewPermissionEvent);
    }

}
