/*
 * Delivers the exchange configuration as a non-sticky LoadExchangeConfigEvent, reusing the copy in
 * preferences unless none is stored or shouldUpdateExchangeConfig asks for a refresh. A refresh
 * calls getExchangeConfig with the stored user, stores the result and posts it. Bad credentials
 * and no connection are reported directly. Anything else gets one login with the stored
 * credentials and one retry.
 */
package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadExchangeConfigEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoadExchangeConfigIntentService extends IntentService {


    public LoadExchangeConfigIntentService() {
        super("LoadExchangeConfigIntentService");
    }

    /**
     * Takes no extras; onHandleIntent decides from the stored config whether the server is
     * contacted at all.
     */
    public static void launchService(Context context) {

        Intent intent = new Intent(context, LoadExchangeConfigIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {


        LoadExchangeConfigEvent event = new LoadExchangeConfigEvent(EventCode.OK);

        // Example: with a config already stored and no update due, no client is created and the
        // stored copy is posted at once.
        if (PrefsManager.loadExchangeConfig(this) == null || PrefsManager.shouldUpdateExchangeConfig(this)){

            // Try to use the api
            User user = PrefsManager.loadUser(this);
            APIClient apiClient = Flavors.getAPIClient(this);

            try {
                ExchangeConfig objExChange = apiClient.getExchangeConfig(user);
                PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                user = apiClient.myUser;
                event.exchangeConfig = objExChange;
                PrefsManager.saveExchangeConfig(this, objExChange);
                // post, not postSticky: only subscribers registered at this moment receive the
                // event, and a screen that subscribes later gets nothing from this run.
                EventBus.getDefault().post(event);
            }
            catch (WrongCredentialsException e) {
                postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
            }
            catch (Exception ex) {
                if (ex instanceof NoInternetException) {
                    postEvent(ex, EventCode.NO_INTERNET_CONNECTION);
                } else {
                    // Check credentials
                    try {
                        // The password read before login is set back on the returned user before
                        // saveUser, so the stored user keeps it for later re-logins.
                        String validPass = user.getPassword();
                        Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                        user = apiClient.login(user.getUser(), user.getPassword());
                        user.setPassword(validPass);

                        PrefsManager.saveUser(this, user);
                        ExchangeConfig objExChange = apiClient.getExchangeConfig(user);
                        PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                        event.exchangeConfig = objExChange;
                        EventBus.getDefault().post(event);

                    } catch (WrongCredentialsException e) {
                        postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
                    } catch (DisabledUserException e) {
                        postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
                    } catch (Exception wce) {
                        // Login or retry failures other than the two credential cases become
                        // ERROR_UNKNOWN, posted with ex.
                        postEvent(ex, EventCode.ERROR_UNKNOWN);
                    }
                }
            }
        }
        else {
            // use the saved config
            event.exchangeConfig = PrefsManager.loadExchangeConfig(this);
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Failure events carry only the code and exception; exchangeConfig is not set here.
     */
    private void postEvent(Exception ex, int resultValue) {
        LoadExchangeConfigEvent event = new LoadExchangeConfigEvent(resultValue);
        event.exception = ex;
        EventBus.getDefault().post(event);
    }

}
