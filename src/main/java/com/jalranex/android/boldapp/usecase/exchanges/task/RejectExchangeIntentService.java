/*
 * Rejects an exchange request on the server from the IntentService worker thread and reports back
 * through RejectExchangeEvent. onHandleIntent reads the id and calls the client with the stored
 * user. A failure that is neither bad credentials nor a lost connection leads to a fresh login
 * with the stored credentials and one retry. Every exception from the first call other than
 * WrongCredentialsException goes to Crashlytics.logException before it is mapped to a code.
 */
package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.RejectExchangeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls rejectExchangeRequest for idFrom and posts a RejectExchangeEvent carrying the server
 * response.
 * Every event is sticky, so a screen paused while the call runs gets it when it resumes.
 */
public class RejectExchangeIntentService extends IntentService {

    private static final String ID_FORM = "idFrom";

    public RejectExchangeIntentService() {
        super("RejectExchangeIntentService");
    }

    public static void launchService(Context context, int idFrom) {

        Intent intent = new Intent(context, RejectExchangeIntentService.class);
        intent.putExtra(ID_FORM, idFrom);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // A missing extra becomes 9999, which is then sent to the server as the id.
        final int idFrom = workIntent.getIntExtra(ID_FORM, 9999);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // The success event never has code assigned here; only postEvent sets it, together with
        // exception.
        RejectExchangeEvent event = new RejectExchangeEvent();
        try {
            event.response = apiClient.rejectExchangeRequest(user, idFrom);
            // The client's user after the call is stored through saveUserIfChangedSession before
            // the response is posted.
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            EventBus.getDefault().postSticky(event);

        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception ex) {
            // Every failure is also posted, with the same codes as the list's services, so the
            // waiting screen stops and shows it.
            Crashlytics.logException(ex);
            if (ex instanceof NoInternetException) {
                postEvent(ex, EventCode.NO_INTERNET_CONNECTION);
            } else {
                // Check credentials
                try {
                    // The password is copied onto the user that login returns, so saveUser stores
                    // it for the next re-login. A null stored user throws here and ends in
                    // ERROR_UNKNOWN.
                    String validPass = user.getPassword();
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(validPass);

                    PrefsManager.saveUser(this, user);
                    // Only one retry; a failure here goes straight to the catches below.
                    event.response = apiClient.rejectExchangeRequest(user, idFrom);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                    EventBus.getDefault().postSticky(event);
                } catch (WrongCredentialsException e) {
                    postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
                } catch (DisabledUserException e) {
                    postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
                } catch (Exception wce) {
                    // ERROR_UNKNOWN carries ex, the exception from the first call, which
                    // Crashlytics has already logged.
                    postEvent(ex, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    private void postEvent(Exception ex, int resultValue) {
        RejectExchangeEvent event = new RejectExchangeEvent();
        event.code = resultValue;
        event.exception = ex;
        EventBus.getDefault().postSticky(event);
    }

}
