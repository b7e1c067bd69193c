/*
 * Performs a nick-and-password login off the main thread and reports the outcome on the default
 * EventBus. launchService packs the credentials into an intent. onHandleIntent runs on the
 * IntentService worker thread: it logs the current token, logs in through the flavor's API client,
 * saves the user to preferences and posts a LoginEvent with OK. Each known failure type is posted
 * with its own error code and the exception attached, and every failure except a missing
 * connection is also sent to Crashlytics.
 */
package com.jalranex.android.boldapp.usecase.login.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.login.event.LoginEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoginIntentService extends IntentService {

    /**
     * Extra keys written by launchService and read back in onHandleIntent; both sides must use the
     * same names.
     */
    private static final String EXTRA_NICK = "extraNick";
    private static final String EXTRA_PASSWORD = "extraPassword";

    public LoginIntentService() {
        super(LoginIntentService.class.getSimpleName());
    }

    public static void launchService(Context context, String nick, String password) {
        Intent intent = new Intent(context, LoginIntentService.class);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_PASSWORD, password);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The nick is trimmed but the password is passed exactly as entered; trim needs the nick
        // extra to be present and non-null.
        String nick = intent.getStringExtra(EXTRA_NICK).trim();
        String password = intent.getStringExtra(EXTRA_PASSWORD);

        APIClient apiClient = Flavors.getAPIClient(this);

        try {
            Logger.logTokenSendedToServer(apiClient.getCurrentToken());
            User user = apiClient.login(nick, password);
            // The password is put on the returned user before saving, so the stored user carries
            // it.
            user.setPassword(password);
            PrefsManager.saveUser(LoginIntentService.this, user);
            EventBus.getDefault().post(new LoginEvent(EventCode.OK));
        } catch (WrongCredentialsException wrongCredentialsException) {
            postEvent(wrongCredentialsException, EventCode.ERROR_WRONG_CREDENTIALS);
            Crashlytics.logException(wrongCredentialsException);
        } catch (DisabledUserException disabledException) {
            postEvent(disabledException, EventCode.ERROR_DISABLED_CREDENTIALS);
            Crashlytics.logException(disabledException);
        } catch (ServerDownException serverDownException) {
            postEvent(serverDownException, EventCode.ERROR_SERVER_DOWN);
            Crashlytics.logException(serverDownException);
        } catch (NoInternetException noInternetException) {
            postEvent(noInternetException, EventCode.NO_INTERNET_CONNECTION);
        } catch (Exception e) {
            postEvent(e, EventCode.ERROR_UNKNOWN);
            Crashlytics.logException(e);
        }
    }

    /**
     * Posts a LoginEvent with the given code and the causing exception attached, so subscribers
     * get both.
     */
    private void postEvent(Exception e, int id) {
        LoginEvent event = new LoginEvent(id);
        event.exception = e;
        EventBus.getDefault().post(event);
    }
}
