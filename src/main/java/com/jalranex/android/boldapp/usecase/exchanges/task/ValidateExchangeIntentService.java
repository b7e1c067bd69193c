package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.exchanges.event.ValidateExchangeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls validateExchangeRequest for idFrom and posts a ValidateExchangeEvent carrying the server
 * response.
 * Every event is sticky, so a screen paused while the call runs gets it when it resumes.
 */
public class ValidateExchangeIntentService extends IntentService {

    private static final String ID_FORM = "idFrom";

    public ValidateExchangeIntentService() {
        super("ValidateExchangeIntentService");
    }

    public static void launchService(Context context, int idFrom) {

        Intent intent = new Intent(context, ValidateExchangeIntentService.class);
        intent.putExtra(ID_FORM, idFrom);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {

        // 9999 is used when the extra is missing.
        final int idFrom = workIntent.getIntExtra(ID_FORM, 9999);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        ValidateExchangeEvent event = new ValidateExchangeEvent();
        try {
            event.response = apiClient.validateExchangeRequest(user, idFrom);
            EventBus.getDefault().postSticky(event);

        } catch (WrongCredentialsException e) {
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
        } catch (Exception ex) {
            // Every failure is also posted, with the codes of the list's services (3 no connection,
            // 4 any other), so the waiting screen stops and shows it.
            Crashlytics.logException(ex);
            postEvent(ex, ex instanceof NoInternetException ? EventCode.NO_INTERNET_CONNECTION : EventCode.ERROR_UNKNOWN);
        }

    }

    private void postEvent(Exception ex, int resultValue) {
        ValidateExchangeEvent event = new ValidateExchangeEvent();
        event.code = resultValue;
        event.exception = ex;
        EventBus.getDefault().postSticky(event);
    }

}
