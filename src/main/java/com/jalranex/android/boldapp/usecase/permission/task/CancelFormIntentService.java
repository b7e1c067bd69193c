package com.jalranex.android.boldapp.usecase.permission.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.permission.event.CancelFormEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.exception.NoInternetException;

import org.greenrobot.eventbus.EventBus;

/**
 * {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 */
public class CancelFormIntentService extends IntentService {
    private final static String ID_FORM = "idFrom";

    public CancelFormIntentService() {
        super("CancelFormIntentService");
    }

    /**
     * The id travels as an int extra. onHandleIntent falls back to 9999 when it is absent.
     */
    public static void launchService(Context context, int idForm) {
        Intent intent = new Intent(context, CancelFormIntentService.class);
        intent.putExtra(ID_FORM, idForm);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        int idForm = intent.getIntExtra(ID_FORM, 9999);
        User user = PrefsManager.loadUser(this);
        APIClient apiClient = Flavors.getAPIClient(this);

        // Code 0 marks success. Any exception, whether from the call, saving the user or posting,
        // goes to Crashlytics and is posted with 3 for NoInternetException and 4 for everything
        // else. The event is sticky, so a screen paused while the cancel runs gets it when it
        // resumes.
        CancelFormEvent event = new CancelFormEvent(EventCode.OK);
        try {
            event.response = apiClient.cancelForm(user, idForm);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);

            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            Crashlytics.logException(e);
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                postEvent(e, EventCode.ERROR_UNKNOWN);
            }
        }
    }

    private void postEvent(Exception e, int code) {
        CancelFormEvent cancelFormEvent = new CancelFormEvent(code);
        cancelFormEvent.exception = e;
        EventBus.getDefault().postSticky(cancelFormEvent);
    }

}
