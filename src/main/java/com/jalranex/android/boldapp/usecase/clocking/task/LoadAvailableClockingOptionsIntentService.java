/*
 * Loads the clocking options open to the stored user for a given date and posts them as a
 * LoadAvailableClockingOptionsEvent on the default EventBus. onHandleIntent reads the date extra
 * and asks the API once with the stored user. On any failure other than wrong credentials or no
 * connection, it logs in again with the stored name and password, saves the new user and asks once
 * more with that user. Every outcome is posted, the failures through postEvent with an EventCode
 * and the exception.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadAvailableClockingOptionsEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.clockings.ClockingOptionList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class LoadAvailableClockingOptionsIntentService extends IntentService {

    /**
     * Extra key shared by launchService and onHandleIntent; both must use the same string.
     */
    private static final String DATE = "date";

    public LoadAvailableClockingOptionsIntentService() {
        super("LoadAvailableClockingOptionsIntentService");
    }

    /**
     * The date string is stored as given; nothing here parses or checks it before it reaches the
     * API.
     */
    public static void launchService(Context context, String date) {
        Intent intent = new Intent(context, LoadAvailableClockingOptionsIntentService.class);
        intent.putExtra(DATE, date);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Null when the intent lacks the extra, and that null is passed on to both API calls.
        String date = intent.getStringExtra(DATE);

        APIClient api = Flavors.getAPIClient(this);
        LoadAvailableClockingOptionsEvent event = new LoadAvailableClockingOptionsEvent(EventCode.OK);
        try {
            // The stored user is passed as loaded, null included; any failure from this call falls
            // into the catch blocks below.
            ClockingOptionList availablesClockOptions = api.getAvailablesClockOptions(PrefsManager.loadUser(this), date);
            PrefsManager.saveUserIfChangedSession(this, api.myUser);

            event.clockingOptionList = availablesClockOptions;
            EventBus.getDefault().post(event);
        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception e) {
            // NoInternetException has no clause of its own in the outer try, so it is picked out
            // by type inside the general handler.
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                try {
                    User user = PrefsManager.loadUser(this);
                    // With no stored user there is nothing to log in with: the first error is posted.
                    if (user == null) {
                        postEvent(e, EventCode.ERROR_UNKNOWN);
                        return;
                    }
                    // The password is kept before login and set on the returned user before
                    // saving, so the saved user holds the password used here.
                    String tempPass = user.getPassword();
                    Logger.logTokenSendedToServer(api.getCurrentToken());
                    User newSessionUser = api.login(user.getUser(), user.getPassword());

                    newSessionUser.setPassword(tempPass);

                    PrefsManager.saveUser(this, newSessionUser);
                    // The retry uses newSessionUser directly instead of reloading it from
                    // preferences.
                    ClockingOptionList availablesClockOptions = api.getAvailablesClockOptions(newSessionUser, date);
                    PrefsManager.saveUserIfChangedSession(this, api.myUser);

                    event.clockingOptionList = availablesClockOptions;
                    EventBus.getDefault().post(event);
                } catch (WrongCredentialsException we) {
                    postEvent(we, EventCode.ERROR_WRONG_CREDENTIALS);
                } catch (DisabledUserException dUe) {
                    postEvent(dUe, EventCode.ERROR_DISABLED_CREDENTIALS);
                } catch (ServerDownException sd) {
                    postEvent(sd, EventCode.ERROR_SERVER_DOWN);
                } catch (NoInternetException ni) {
                    postEvent(ni, EventCode.NO_INTERNET_CONNECTION);
                } catch (IOException | UnknownErrorException opex) {
                    postEvent(opex, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    /**
     * A new event is built with the given code, so an error event carries only the code and the
     * exception.
     */
    private void postEvent(Exception e, int errorCode) {
        LoadAvailableClockingOptionsEvent errorEvent = new LoadAvailableClockingOptionsEvent(errorCode);
        errorEvent.exception = e;
        EventBus.getDefault().post(errorEvent);
    }
}
