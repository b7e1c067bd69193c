/*
 * Loads the stored user's clockings for a given date and posts them as a LoadClockingsEvent on the
 * default EventBus. The user is read once before the first call and kept for the fallback. On a
 * failure other than wrong credentials or no connection, a missing user opens LoginActivity.
 * Otherwise the service logs in again with the stored name and password and retries with the new
 * session user. Failures are posted through postEvent with an EventCode and the exception.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadClockingsEvent;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.clockings.ClockingList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class LoadClockingsIntentService extends IntentService {

    /**
     * Extra key shared by launchService and onHandleIntent; both must use the same string.
     */
    private static final String DATE = "date";

    public LoadClockingsIntentService() {
        super("LoadClockingsIntentService");
    }

    public static void launchService(Context context, String date) {
        Intent intent = new Intent(context, LoadClockingsIntentService.class);
        intent.putExtra(DATE, date);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String date = intent.getStringExtra(DATE);
        // Loaded before the try so the fallback can reuse it; it may be null, and a null user is
        // sent to the first API call as is.
        User user = PrefsManager.loadUser(this);

        APIClient api = Flavors.getAPIClient(this);
        LoadClockingsEvent event = new LoadClockingsEvent(EventCode.OK);
        try {
            ClockingList clockings = api.getClockingsForDay(user, date);

            PrefsManager.saveUserIfChangedSession(this, api.myUser);
            // Reached only when the call above returned, so this replaces the local user with
            // api.myUser only after a success.
            user = api.myUser;

            event.clockingList = clockings;
            EventBus.getDefault().post(event);
        } catch (WrongCredentialsException e) {
            // Caught before the general handler, so wrong credentials on the first call are
            // reported without a re-login.
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                try {
                    // A null user opens LoginActivity with no event posted. FLAG_ACTIVITY_NEW_TASK
                    // is required to start an activity from a service context, and CLEAR_TOP
                    // clears any activities above an existing LoginActivity.
                    if (user == null) {
                        Intent intentLogin = new Intent(this, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentLogin);
                        return;
                    } else {
                        // The password is kept before login and set on the returned user, so
                        // newSessionUser holds the password used here.
                        String tempPass = user.getPassword();
                        Logger.logTokenSendedToServer(api.getCurrentToken());
                        User newSessionUser = api.login(user.getUser(), user.getPassword());

                        newSessionUser.setPassword(tempPass);

                        // The retry uses newSessionUser directly, not a user reloaded from
                        // preferences.
                        ClockingList clockings = api.getClockingsForDay(newSessionUser, date);

                        // Here only api.myUser is saved, through saveUserIfChangedSession;
                        // newSessionUser is not passed to saveUser.
                        PrefsManager.saveUserIfChangedSession(this, api.myUser);

                        event.clockingList = clockings;
                        EventBus.getDefault().post(event);
                    }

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
        LoadClockingsEvent errorEvent = new LoadClockingsEvent(errorCode);
        errorEvent.exception = e;
        EventBus.getDefault().post(errorEvent);
    }
}
