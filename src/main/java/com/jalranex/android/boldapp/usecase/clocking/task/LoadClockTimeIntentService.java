/*
 * Fetches a clock time from the API and posts it as a LoadClockTimeEvent on the default EventBus,
 * with no stored user or session involved. A failure other than NoInternetException leads to
 * exactly one more attempt, and to an ERROR_UNKNOWN event if that attempt also fails.
 */
package com.jalranex.android.boldapp.usecase.clocking.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.clocking.event.LoadClockTimeEvent;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.exception.NoInternetException;

import org.greenrobot.eventbus.EventBus;

public class LoadClockTimeIntentService extends IntentService {

    public LoadClockTimeIntentService() {
        super("LoadClockTimeIntentService");
    }

    /**
     * The intent carries no extras; the result reaches callers only as a LoadClockTimeEvent.
     */
    public static void launchService(Context context) {
        Intent intent = new Intent(context, LoadClockTimeIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        APIClient api = Flavors.getAPIClient(this);
        LoadClockTimeEvent event = new LoadClockTimeEvent(EventCode.OK);
        try {
            // If getClockTime throws, clockTime is never assigned and the OK event is not posted,
            // so the retry can reuse the same event object.
            event.clockTime = api.getClockTime();

            EventBus.getDefault().post(event);

        } catch (Exception e) {
            if (e instanceof NoInternetException) {
                postEvent(e, EventCode.NO_INTERNET_CONNECTION);
            } else {
                // On a second failure the error event carries e, the exception from the first
                // attempt, and e1 is not passed on.
                try {
                    event.clockTime = api.getClockTime();

                    EventBus.getDefault().post(event);
                } catch (Exception e1) {
                    //If the second attempt fails, return an unknown error to the Activity
                    postEvent(e, EventCode.ERROR_UNKNOWN);
                }
            }
        }
    }

    private void postEvent(Exception e, int errorCode) {
        LoadClockTimeEvent errorEvent = new LoadClockTimeEvent(errorCode);
        errorEvent.exception = e;
        EventBus.getDefault().post(errorEvent);
    }

}
