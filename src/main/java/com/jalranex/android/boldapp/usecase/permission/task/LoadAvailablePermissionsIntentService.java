/*
 * Fetches the available permissions for the stored user on the IntentService worker thread and
 * posts the result as a sticky LoadAvailablePermissionsEvent. A failure other than
 * NoInternetException starts one recovery attempt: log in again with the stored credentials, save
 * the refreshed user with its password put back, and fetch once more. If that attempt fails too,
 * the event carries the first exception, not the one from the attempt.
 */
package com.jalranex.android.boldapp.usecase.permission.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.LoadAvailablePermissionsEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.permission.AvailablePermissionList;
import com.jalranex.boldapp.api.exception.NoInternetException;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class LoadAvailablePermissionsIntentService extends IntentService {

    public LoadAvailablePermissionsIntentService() {
        super("LoadAvailablePermissionsIntentService");
    }

    /**
     * Takes no extras. Each run works entirely from the user saved in PrefsManager.
     */
    public static void launchService(Context context) {
        Intent intent = new Intent(context, LoadAvailablePermissionsIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Loaded fresh on each intent, so a user saved by an earlier run or by another service is
        // picked up.
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Code 0 marks success. Failures are posted with 3 for NoInternetException and 4 for
        // everything else. Every event is sticky, so a screen paused while the load runs gets it
        // when it resumes.
        LoadAvailablePermissionsEvent event = new LoadAvailablePermissionsEvent(EventCode.OK);
        try {
            AvailablePermissionList availablePermissions = apiClient.getAvailablePermissions(user);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            user = apiClient.myUser;

            event.availablePermissionList = availablePermissions;
            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                try {
                    String password = user.getPassword();
                    // Logs the client's current token before login replaces the session.
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(password);
                    PrefsManager.saveUser(this, user);
                    AvailablePermissionList availablePermissions = apiClient.getAvailablePermissions(user);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);

                    event.availablePermissionList = availablePermissions;
                    EventBus.getDefault().postSticky(event);
                } catch (Exception e1) {
                    // Posts e, the first failure, so subscribers see why the first fetch failed,
                    // not why the recovery failed.
                    postEvent(e, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * Builds a new event for each failure. The OK event made in onHandleIntent is used only on
     * success paths.
     */
    private void postEvent(Exception e, int code) {
        LoadAvailablePermissionsEvent loadAvailablePermissionsEvent = new LoadAvailablePermissionsEvent(code);
        loadAvailablePermissionsEvent.exception = e;
        EventBus.getDefault().postSticky(loadAvailablePermissionsEvent);
    }

}
