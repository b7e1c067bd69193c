package com.jalranex.android.boldapp.usecase.exchanges.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.usecase.exchanges.event.RejectExchangeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;

import org.greenrobot.eventbus.EventBus;

/**
 * Calls rejectExchangeRequest for idFrom and posts a RejectExchangeEvent carrying the server
 * response.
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

        // 9999 is used when the extra is missing.
        final int idFrom = workIntent.getIntExtra(ID_FORM, 9999);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        RejectExchangeEvent event = new RejectExchangeEvent();
        try {
            event.response = apiClient.rejectExchangeRequest(user, idFrom);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);
            EventBus.getDefault().post(event);

        } catch (Exception ex) {
            // No event is posted on failure, so subscribers hear nothing. The exception only goes
            // to Crashlytics.
            Crashlytics.logException(ex);
        }
    }

}
