/*
 * Fetches the user profile on IntentService's worker thread and reports the outcome as a
 * LoadProfileEvent on the default EventBus. On success it stores the client's session user and the
 * profile in preferences before posting, so the cached copy is current even if no subscriber
 * receives the event. On any exception it posts an event that carries the exception and a code
 * mapped from its type.
 */
package com.jalranex.android.boldapp.usecase.profile.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.profile.event.LoadProfileEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.profile.UserProfile;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import org.greenrobot.eventbus.EventBus;

public class LoadProfileIntentService extends IntentService {

    public LoadProfileIntentService() {
        super("LoadProfileIntentService");
    }

    /**
     * Each call queues one more fetch, and the service handles queued intents one at a time.
     */
    public static void launchService(Context context) {
        Intent service = new Intent(context, LoadProfileIntentService.class);
        context.startService(service);
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        User user = PrefsManager.loadUser(this);

        APIClient api = Flavors.getAPIClient(this);

        LoadProfileEvent event = new LoadProfileEvent(EventCode.OK);

        try {
            UserProfile userProfile = api.getUserProfile(user);
            // Saving happens before the post. An exception here or in saving the profile is
            // handled like a failed request, so no OK event is posted.
            PrefsManager.saveUserIfChangedSession(this, api.myUser);
            event.userProfile = userProfile;
            PrefsManager.saveUserProfile(this, event.userProfile);
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            // Checked by exception type; any other exception becomes ERROR_UNKNOWN.
            if (e instanceof DisabledUserException) {
                postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
            } else if (e instanceof WrongCredentialsException) {
                postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
            } else if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                postEvent(e, EventCode.ERROR_UNKNOWN);
            }
        }
    }

    private void postEvent(Exception e, int code){
        LoadProfileEvent event2 = new LoadProfileEvent(code);
        event2.exception = e;
        EventBus.getDefault().post(event2);
    }
}
