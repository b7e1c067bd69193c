/*
 * Loads one range of the permissions list, from pageIni to pageEnd, for the stored user and posts
 * it as a sticky LoadPermissionsEvent. A first failure other than NoInternetException leads to one
 * re-login with the stored credentials, a save of the refreshed user, and one repeat of the same
 * range. Credential and disabled-user errors from that attempt are reported with their own
 * exception. Any other error in the attempt reports the first exception instead.
 */
package com.jalranex.android.boldapp.usecase.permission.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.LoadPermissionsEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

/**
 * Each intent runs one load in turn on the IntentService worker thread, so launches made close
 * together finish in the order they were started.
 */
public class LoadPermissionsIntentService extends IntentService {
    private static final String PAGE_INI = "pageIni";
    private static final String PAGE_END = "pageEnd";

    public LoadPermissionsIntentService() {
        super("LoadPermissionsIntentService");
    }

    public static void launchService(Context context, int pageIni, int pageEnd) {
        Intent intent = new Intent(context, LoadPermissionsIntentService.class);
        intent.putExtra(PAGE_INI, pageIni);
        intent.putExtra(PAGE_END, pageEnd);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The defaults 0 and 25 apply only to intents that lack these extras. launchService always
        // sets both.
        int pageIni = intent.getIntExtra(PAGE_INI, 0);
        int pageEnd = intent.getIntExtra(PAGE_END, 25);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Code 0 is success. Failure codes are 3 for NoInternetException, 1 for
        // WrongCredentialsException and 7 for DisabledUserException during the retry, and 4 for
        // anything else. Every event is sticky, so a screen paused while the load runs gets it when
        // it resumes.
        LoadPermissionsEvent loadPermissionsEvent = new LoadPermissionsEvent(EventCode.OK);
        try {
            // Both bounds go to the API unchanged, and the retry reuses the same pair, so it asks
            // for the same range.
            PermissionsList permissionsList = apiClient.getPermissionsList(user, pageIni, pageEnd);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);

            loadPermissionsEvent.permissionsList = permissionsList;
            EventBus.getDefault().postSticky(loadPermissionsEvent);
        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                try {
                    // The password is saved before login and set back on the returned User, so the
                    // saved user can still log in again later.
                    String password = user.getPassword();
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    // Re-login uses the stored credentials, so an expired session recovers without
                    // user input, but a changed password cannot.
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(password);
                    PrefsManager.saveUser(this, user);
                    PermissionsList permissionsList = apiClient.getPermissionsList(user, pageIni, pageEnd);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                    loadPermissionsEvent.permissionsList = permissionsList;
                    EventBus.getDefault().postSticky(loadPermissionsEvent);
                } catch (WrongCredentialsException e1) {
                    postEvent(e1, EventCode.ERROR_WRONG_CREDENTIALS);
                } catch (DisabledUserException e1) {
                    postEvent(e1, EventCode.ERROR_DISABLED_CREDENTIALS);
                } catch (Exception e1) {
                    // Any other recovery failure posts the original exception e, so the event
                    // reflects why the first fetch failed.
                    postEvent(e, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * Creates a separate failure event, leaving the OK event untouched.
     */
    private void postEvent(Exception e, int code) {
        LoadPermissionsEvent loadPermissionsEvent = new LoadPermissionsEvent(code);
        loadPermissionsEvent.exception = e;
        EventBus.getDefault().postSticky(loadPermissionsEvent);
    }
}
