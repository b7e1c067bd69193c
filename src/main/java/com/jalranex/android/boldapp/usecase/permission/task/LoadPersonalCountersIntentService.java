/*
 * Loads the personal counters for one year for the stored user and posts them as a sticky
 * LoadPersonalCountersEvent. A WrongCredentialsException on the first fetch is reported straight
 * away with no retry. No internet is reported at once. Any other first failure leads to one
 * re-login with the stored credentials, a save of the refreshed user with its password put back,
 * and one more fetch for the same year.
 */
package com.jalranex.android.boldapp.usecase.permission.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.LoadPersonalCountersEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.permission.PersonalCountersList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoadPersonalCountersIntentService extends IntentService {
    /**
     * Extra key for the year, written by launchService and read in onHandleIntent.
     */
    private static final String YEAR = "year";

    public LoadPersonalCountersIntentService() {
        super("LoadPersonalCountersIntentService");
    }

    public static void launchService(Context context, int year) {
        Intent intent = new Intent(context, LoadPersonalCountersIntentService.class);
        intent.putExtra(YEAR, year);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Falls back to 0 when the intent has no year extra. launchService always sets it.
        int year = intent.getIntExtra(YEAR, 0);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Code 0 is success. Failures post 1 for WrongCredentialsException, 3 for
        // NoInternetException, 7 for DisabledUserException during the retry, and 4 otherwise. Every
        // event is sticky, so a screen paused while the load runs gets it when it resumes.
        LoadPersonalCountersEvent event = new LoadPersonalCountersEvent(EventCode.OK);
        try {
            // The year goes to the API unchanged, and the retry asks for the same year.
            PersonalCountersList permissionsTypeCounters = apiClient.getPermissionsTypeCounters(user, year);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            // user is replaced with the client's current user only after the fetch succeeds. If
            // the fetch fails, the recovery path below still uses the user loaded from prefs.
            user = apiClient.myUser;

            event.personalCountersList = permissionsTypeCounters;
            EventBus.getDefault().postSticky(event);
        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                try {
                    // The password is kept before login and set back on the returned User before
                    // saving, so the next loadUser still holds the credentials.
                    String password = user.getPassword();
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(password);
                    PrefsManager.saveUser(this, user);
                    PersonalCountersList permissionsTypeCounters = apiClient.getPermissionsTypeCounters(user, year);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);

                    event.personalCountersList = permissionsTypeCounters;
                    EventBus.getDefault().postSticky(event);
                } catch (WrongCredentialsException e1) {
                    // Credential and disabled-user failures during recovery carry e1, the
                    // exception raised during recovery.
                    postEvent(e1, EventCode.ERROR_WRONG_CREDENTIALS);
                } catch (DisabledUserException e1) {
                    postEvent(e1, EventCode.ERROR_DISABLED_CREDENTIALS);
                } catch (Exception e1) {
                    // Any other recovery failure posts the first exception e, not e1.
                    postEvent(e, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * Builds a new event for the failure, leaving the OK event made earlier unused.
     */
    private void postEvent(Exception e, int code) {
        LoadPersonalCountersEvent loadPersonalCountersEvent = new LoadPersonalCountersEvent(code);
        loadPersonalCountersEvent.exception = e;
        EventBus.getDefault().postSticky(loadPersonalCountersEvent);
    }
}
