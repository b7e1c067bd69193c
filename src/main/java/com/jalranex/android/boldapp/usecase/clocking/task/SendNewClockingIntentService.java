/*
 * Sends one new clocking for the stored user, made of a terminal id, coordinates, accuracy, notes
 * and a type, and posts the outcome as a sticky SendNewClockingEvent. There is no retry and no
 * re-login. Any exception is logged to Crashlytics and set on the same event before it is posted.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.usecase.clocking.event.SendNewClockingEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;

import org.greenrobot.eventbus.EventBus;

public class SendNewClockingIntentService extends IntentService {

    /**
     * Extra keys; each must match between launchService and onHandleIntent.
     */
    private static final String ID_TERM = "idTerm";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String ACCURACY = "accuracy";
    private static final String NOTES = "notes";
    private static final String ID_TYPE = "idType";

    public SendNewClockingIntentService() {
        super("SendNewClockingIntentService");
    }

    /**
     * Each argument is stored as an intent extra under its own key and read back by the same key
     * in onHandleIntent.
     */
    public static void launchService(Context context, String idTerm, double latitude, double longitude, float accuracy, String notes, int idType) {
        Intent intent = new Intent(context, SendNewClockingIntentService.class);
        intent.putExtra(ID_TERM, idTerm);
        intent.putExtra(LATITUDE, latitude);
        intent.putExtra(LONGITUDE, longitude);
        intent.putExtra(ACCURACY, accuracy);
        intent.putExtra(NOTES, notes);
        intent.putExtra(ID_TYPE, idType);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String idTerm = intent.getStringExtra(ID_TERM);
        // Missing numeric extras default to 0, so an intent without them sends latitude 0,
        // longitude 0, accuracy 0 and type 0 instead of failing.
        double latitude = intent.getDoubleExtra(LATITUDE, 0);
        double longitude = intent.getDoubleExtra(LONGITUDE, 0);
        float accuracy = intent.getFloatExtra(ACCURACY, 0);
        String notes = intent.getStringExtra(NOTES);
        int idType = intent.getIntExtra(ID_TYPE, 0);

        // Loaded with no null check; a null user goes straight to sendNewClocking.
        User user = PrefsManager.loadUser(this);

        APIClient api = Flavors.getAPIClient(this);
        // The response is set only on success; a failure posts the event with its exception instead.
        // The event is sticky, so a form paused while the send runs gets it when it resumes.
        SendNewClockingEvent event = new SendNewClockingEvent();
        try {
            event.response = api.sendNewClocking(user, idTerm, latitude, longitude, accuracy, notes, idType);
            // Runs only after the send returned. If saving throws, the catch below posts the event
            // with both response and exception set.
            PrefsManager.saveUserIfChangedSession(this, api.myUser);

            EventBus.getDefault().postSticky(event);
        } catch (Exception e) {
            // Every exception type is handled alike here, with no mapping to an error code.
            Crashlytics.logException(e);
            event.exception = e;
            EventBus.getDefault().postSticky(event);
        }
    }
}
