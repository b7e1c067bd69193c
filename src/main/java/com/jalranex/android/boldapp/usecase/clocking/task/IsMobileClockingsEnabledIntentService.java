/*
 * Checks on a worker thread whether clockings are enabled for the stored user, and posts the
 * answer as an IsMobileClockingsEvent on the default EventBus. onHandleIntent first tries the call
 * with the stored user. If that fails with anything other than wrong credentials or no connection,
 * it tries once more with the same session. If that also fails, it logs in again with the stored
 * user name and password, saves the new user and makes a final attempt. Failures are posted
 * through postEvent with an EventCode and the exception, but a missing stored user ends the work
 * with no event posted.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.event.IsMobileClockingsEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

/**
 * IntentService handles started intents one at a time on a single worker thread, so onHandleIntent
 * may block on network calls.
 */
public class IsMobileClockingsEnabledIntentService extends IntentService {

    public IsMobileClockingsEnabledIntentService() {
        super("IsMobileClockingsEnabledIntentService");
    }

    /**
     * The intent carries no extras, so callers get the result only by subscribing to
     * IsMobileClockingsEvent.
     */
    public static void launchService(Context context) {
        Intent intent = new Intent(context, IsMobileClockingsEnabledIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        APIClient api = Flavors.getAPIClient(this);

        // Created with EventCode.OK before any call and shared by all three attempts; only
        // isEnabled is set before it is posted.
        IsMobileClockingsEvent event = new IsMobileClockingsEvent(EventCode.OK);
        try {
            User user = PrefsManager.loadUser(this);
            // With no stored user nothing is posted, so a subscriber waiting for this event gets
            // no reply.
            if (user == null) {
                return;
            }

            boolean isEnabled = api.isClockingsEnabled(user);
            event.isEnabled = isEnabled;

            // api.myUser is passed back after a successful call, so a session change held by the
            // client can be kept in preferences.
            PrefsManager.saveUserIfChangedSession(this, api.myUser);
            EventBus.getDefault().post(event);

        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                // The user is read again here because the one loaded in the try block is out of
                // scope, and a null user again ends the work silently.
                User user = PrefsManager.loadUser(this);
                if (user == null) {
                    return;
                }
                try {
                    // Second attempt with the same stored session, reloading the user from
                    // preferences rather than using the local copy.
                    boolean isEnabled = api.isClockingsEnabled(PrefsManager.loadUser(this));
                    event.isEnabled = isEnabled;

                    PrefsManager.saveUserIfChangedSession(this, api.myUser);
                    EventBus.getDefault().post(event);

                } catch (Exception e1) {
                    //Retry with a new session
                    try {
                        // The password is kept before login, and the user returned by login is
                        // given it before saving, so the saved user holds the password used for
                        // this login.
                        String tempPass = user.getPassword();
                        Logger.logTokenSendedToServer(api.getCurrentToken());
                        User newSessionUser = api.login(user.getUser(), user.getPassword());

                        newSessionUser.setPassword(tempPass);

                        PrefsManager.saveUser(this, newSessionUser);
                    } catch (WrongCredentialsException we) {
                        postEvent(we, EventCode.ERROR_WRONG_CREDENTIALS);
                        return;
                    } catch (DisabledUserException dUe) {
                        postEvent(dUe, EventCode.ERROR_DISABLED_CREDENTIALS);
                        return;
                    } catch (ServerDownException sd) {
                        postEvent(sd, EventCode.ERROR_SERVER_DOWN);
                        return;
                    } catch (NoInternetException ni) {
                        postEvent(ni, EventCode.NO_INTERNET_CONNECTION);
                        return;
                    } catch (IOException | UnknownErrorException opex) {
                        postEvent(opex, EventCode.ERROR_UNKNOWN);
                        return;
                    }

                    try {
                        // Reached only after a successful re-login; reloads the user so the
                        // session saved just above is used.
                        boolean isEnabled = api.isClockingsEnabled(PrefsManager.loadUser(this));
                        event.isEnabled = isEnabled;

                        PrefsManager.saveUserIfChangedSession(this, api.myUser);
                        EventBus.getDefault().post(event);
                    } catch (Exception e2) {
                        postEvent(e2, EventCode.ERROR_UNKNOWN);
                    }


                }
            }
        }
    }

    /**
     * Builds a new event with the given code instead of reusing the OK event, so an error event
     * carries only the code and exception set here.
     */
    private void postEvent(Exception e, int errorCode) {
        IsMobileClockingsEvent errorEvent = new IsMobileClockingsEvent(errorCode);
        errorEvent.exception = e;
        EventBus.getDefault().post(errorEvent);
    }

}
