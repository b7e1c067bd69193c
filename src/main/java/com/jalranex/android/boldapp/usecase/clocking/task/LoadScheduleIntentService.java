/*
 * Loads the stored user's next schedule information and posts it as a LoadScheduleEvent on the
 * default EventBus. The first attempt uses the stored user. On a failure other than wrong
 * credentials or no connection, a missing user opens LoginActivity. Otherwise the service logs in
 * again, saves the new session user and retries with it. Failures are posted through postEvent
 * with an EventCode and the exception.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadScheduleEvent;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.clockings.Schedule;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class LoadScheduleIntentService extends IntentService {

    public LoadScheduleIntentService() {
        super("LoadScheduleIntentService");
    }

    /**
     * The intent carries no extras; the result reaches callers only as a LoadScheduleEvent.
     */
    public static void launchService(Context context) {
        Intent intent = new Intent(context, LoadScheduleIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        APIClient api = Flavors.getAPIClient(this);
        LoadScheduleEvent event = new LoadScheduleEvent(EventCode.OK);
        try {
            // The stored user is passed as loaded, null included; any failure falls into the catch
            // blocks below.
            Schedule schedule = api.getNextScheduleInfo(PrefsManager.loadUser(this));
            PrefsManager.saveUserIfChangedSession(this, api.myUser);

            event.schedule = schedule;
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

                    // Read again here because the first attempt did not keep the user in a
                    // variable.
                    User user = PrefsManager.loadUser(this);

                    // A null user opens LoginActivity with no event posted. FLAG_ACTIVITY_NEW_TASK
                    // is required to start an activity from a service context.
                    if (user == null) {
                        Intent intentLogin = new Intent(this, LoginActivity.class);
                        intentLogin.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intentLogin);
                        return;
                    } else {
                        // The client's current token is logged before login replaces the session.
                        Logger.logTokenSendedToServer(api.getCurrentToken());
                        String tempPass = user.getPassword();
                        User newSessionUser = api.login(user.getUser(), user.getPassword());
                        newSessionUser.setPassword(tempPass);
                        // Saved before the retry, so the new session and password stay stored even
                        // if the schedule call below fails.
                        PrefsManager.saveUser(this, newSessionUser);

                        Schedule schedule = api.getNextScheduleInfo(newSessionUser);
                        PrefsManager.saveUserIfChangedSession(this, api.myUser);

                        event.schedule = schedule;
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
        LoadScheduleEvent errorEvent = new LoadScheduleEvent(errorCode);
        errorEvent.exception = e;
        EventBus.getDefault().post(errorEvent);
    }
}
