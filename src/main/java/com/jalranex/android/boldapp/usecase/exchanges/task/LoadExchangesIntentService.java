/*
 * Fetches one page range of the user's exchanges and posts it as a non-sticky LoadExchangesEvent.
 * launchService passes the start and end indexes as int extras, and onHandleIntent calls
 * getExchangesList with them and the stored user. Bad credentials and a lost connection are
 * reported straight away. Any other failure triggers one login with the stored credentials and one
 * retry of the same range.
 */
package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.LoadExchangesEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.exchange.ExchangeList;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoadExchangesIntentService extends IntentService {

    private static final String PAGE_INI = "pageIni";
    private static final String PAGE_END = "pageEnd";


    public LoadExchangesIntentService() {
        super("LoadExchangesIntentService");
    }

    public static void launchService(Context context, int pageIni, int pageEnd) {

        Intent intent = new Intent(context, LoadExchangesIntentService.class);
        intent.putExtra(PAGE_INI, pageIni);
        intent.putExtra(PAGE_END, pageEnd);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // Missing extras fall back to 0 and 25, so an intent without them requests the range 0 to
        // 25.
        final int pageIni = workIntent.getIntExtra(PAGE_INI, 0);
        final int pageEnd = workIntent.getIntExtra(PAGE_END, 25);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        LoadExchangesEvent event = new LoadExchangesEvent(EventCode.OK);
        try {
            ExchangeList exchangeList = apiClient.getExchangesList(user, pageIni, pageEnd);
            // The user the client holds after the call is handed to saveUserIfChangedSession
            // before the list is posted.
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            user = apiClient.myUser;
            event.exchangeList = exchangeList;
            // A plain post reaches only screens subscribed right now; nothing is kept for a screen
            // that registers afterwards.
            EventBus.getDefault().post(event);
        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        }  catch (Exception ex) {
            if (ex instanceof NoInternetException) {
                postEvent(ex, EventCode.NO_INTERNET_CONNECTION);
            } else {
                // Check credentials
                try {
                    // The password survives login: it is set back on the returned user before
                    // saveUser stores it.
                    String validPass = user.getPassword();
                    Logger.logTokenSendedToServer(apiClient.getCurrentToken());
                    user = apiClient.login(user.getUser(), user.getPassword());
                    user.setPassword(validPass);

                    PrefsManager.saveUser(this, user);
                    // Same page range as the first attempt; a failure here is not retried again.
                    ExchangeList exchangeList = apiClient.getExchangesList(user, pageIni, pageEnd);
                    PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
                    event.exchangeList = exchangeList;
                    EventBus.getDefault().post(event);
                } catch (WrongCredentialsException e) {
                    postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
                } catch (DisabledUserException e) {
                    postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
                } catch (Exception wce) {
                    // Posts wce, the exception from the login or retry, with ERROR_UNKNOWN.
                    postEvent(wce, EventCode.ERROR_UNKNOWN);
                }
            }
        }

    }

    /**
     * Builds an error event with no exchangeList set, carrying only the code and exception.
     */
    private void postEvent(Exception ex, int resultValue) {
        LoadExchangesEvent event = new LoadExchangesEvent(resultValue);
        event.exception = ex;
        EventBus.getDefault().post(event);
    }

}
