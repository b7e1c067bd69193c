/*
 * Handles two kinds of request on the IntentService worker thread, chosen by whether a nick extra
 * is present. With only an identifier, it fetches that identifier's configuration, saves its
 * colors and images to preferences, keeps its server URL in the static extra_url and posts
 * OK_CLIENT_CODE. With credentials, it fetches the same configuration and stores the server URL,
 * case type and client name. It then logs in against that server and saves the user. Results go
 * out as LoginWithIdentifierEvent on the default EventBus, with failures mapped to error codes.
 */
package com.jalranex.android.boldapp.usecase.login.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.login.event.LoginWithIdentifierEvent;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.configuration.Configuration;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;
import com.jalranex.boldapp.api.exception.WrongIdentifierException;

import org.greenrobot.eventbus.EventBus;

public class LoginWithIdentifierIntentService extends IntentService {

    private static final String EXTRA_NICK = "extraNick";
    private static final String EXTRA_PASSWORD = "extraPassword";
    private static final String EXTRA_IDENTIFIER = "extraIdentifier";
    public static final String PHOTO_ROUTE = "/mobile/ws/cachedPhoto/";

    /**
     * Server URL from the most recent configuration fetch in either branch; being public and
     * static, it outlives this service and other classes can read it.
     */
    public static String extra_url = "extraURL";

    public LoginWithIdentifierIntentService() {
        super(LoginWithIdentifierIntentService.class.getSimpleName());
    }

    /**
     * Launches a full login; the nick extra it sets routes onHandleIntent to the login branch.
     */
    public static void launchService(Context context, String nick, String password, String identifier) {
        Intent intent = new Intent(context, LoginWithIdentifierIntentService.class);
        intent.putExtra(EXTRA_NICK, nick);
        intent.putExtra(EXTRA_PASSWORD, password);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        context.startService(intent);
    }

    /**
     * Launches a configuration-only request: without a nick extra, onHandleIntent takes the
     * identifier branch.
     */
    public static void launchService(Context context, String identifier) {
        Intent intent = new Intent(context, LoginWithIdentifierIntentService.class);
        intent.putExtra(EXTRA_IDENTIFIER, identifier);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing nick selects the configuration-only branch; any non-null nick, even an empty
        // one, selects the login branch.
        if (intent.getStringExtra(EXTRA_NICK) == null) {
            // The configuration lookup uses its own client with a fixed base URL and no token,
            // separate from the login client.
            APIClient timeoutApiClient = new APIClient("https://hr.server.example:8183/gpsnode", "", "", BuildConfig.VERSION_NAME, "");
            String identifier = intent.getStringExtra(EXTRA_IDENTIFIER).trim();
            try {
                Configuration settings = timeoutApiClient.getConfiguration(identifier);

                //save values in prefs
                PrefsManager.saveColorBackground(LoginWithIdentifierIntentService.this, settings.getBgColor());
                PrefsManager.saveColorSecundary(LoginWithIdentifierIntentService.this, settings.getNavColor());
                PrefsManager.saveLoginImage(LoginWithIdentifierIntentService.this, settings.getLoginImage());
                PrefsManager.saveMenuImage(LoginWithIdentifierIntentService.this, settings.getMenuImage());
                PrefsManager.saveMenuDownImage(LoginWithIdentifierIntentService.this, settings.getMenuImageDown());
                // Only the URL is kept here; this branch does not write it to preferences.
                extra_url = settings.getServerURL();
                EventBus.getDefault().post(new LoginWithIdentifierEvent(EventCode.OK_CLIENT_CODE));
            } catch (NoInternetException noInternetException) {
                postEvent(noInternetException, EventCode.NO_INTERNET_CONNECTION);
            } catch (Exception errorServidor) {
                postEvent(errorServidor, EventCode.ERROR_WRONG_IDENTIFIER);
                Crashlytics.logException(errorServidor);
            }

        } else {
            String nick = intent.getStringExtra(EXTRA_NICK).trim();
            String password = intent.getStringExtra(EXTRA_PASSWORD);
            String identifier = intent.getStringExtra(EXTRA_IDENTIFIER).trim();

            APIClient timeoutApiClient = new APIClient("https://hr.server.example:8183/gpsnode", "", "", BuildConfig.VERSION_NAME, "");

            try {
                // The push token is read from preferences and used both by the login client and in
                // the log call.
                String token = PrefsManager.getPushNotificationsToken(LoginWithIdentifierIntentService.this);
                Configuration settings = timeoutApiClient.getConfiguration(identifier);
                extra_url = settings.getServerURL();

                // The login client targets the server URL named by the configuration, so each
                // identifier can point to its own server.
                APIClient apiClient = new APIClient(extra_url, "", "", BuildConfig.VERSION_NAME, token);

                //get configuration parameters
                String casetype = settings.getCasetype();
                String clientName = settings.getClient();

                //save baseurl to prefs
                PrefsManager.setBaseUrl(this, extra_url);
                PrefsManager.setCaseType(this, casetype);
                PrefsManager.setCaseClientName(this, clientName);

                Logger.logTokenSendedToServer(token);
                // Login also sends the configuration's case type and client name.
                User user = apiClient.login(nick, password, casetype, clientName);
                // The password is attached to the returned user so it is saved with it.
                user.setPassword(password);
                PrefsManager.saveUser(LoginWithIdentifierIntentService.this, user);
                EventBus.getDefault().post(new LoginWithIdentifierEvent(EventCode.OK));

                // These flags are written only after a successful login, and after OK has already
                // been posted.
                PrefsManager.saveKeyShowInterchanges(LoginWithIdentifierIntentService.this, settings.isShowInterchanges());
                PrefsManager.saveKeyShowPermissions(LoginWithIdentifierIntentService.this,settings.isShowPermissions());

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
            } catch (WrongIdentifierException wrongIdentifierException) {
                postEvent(wrongIdentifierException, EventCode.ERROR_WRONG_IDENTIFIER);
            } catch (Exception e) {
                postEvent(e, EventCode.ERROR_UNKNOWN);
                Crashlytics.logException(e);
            }

        }
    }

    /**
     * Posts a LoginWithIdentifierEvent with the code and attaches the exception for subscribers.
     */
    private void postEvent(Exception e, int id) {
        LoginWithIdentifierEvent event = new LoginWithIdentifierEvent(id);
        event.exception = e;
        EventBus.getDefault().post(event);
    }
}
