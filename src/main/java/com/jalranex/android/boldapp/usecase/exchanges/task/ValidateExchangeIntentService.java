package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.usecase.exchanges.event.ValidateExchangeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls validateExchangeRequest for idFrom and posts a ValidateExchangeEvent carrying the server
 * response.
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
            EventBus.getDefault().post(event);

        } catch (Exception ex) {
            // Failures post no event and are only logged to Crashlytics, so subscribers receive
            // nothing.
            Crashlytics.logException(ex);
        }

    }

}
