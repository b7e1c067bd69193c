/*
 * Fetches the stored user's calendar events for a date range on the IntentService worker thread,
 * optionally persists them, loads them into CalendarEventCache and reports the outcome on the
 * default EventBus. launchService packs the two date strings and the save flag into extras, and
 * onHandleIntent reads them back. It calls the API, stores the user again, then posts a
 * GetCalendarEventsEvent. That event carries either the day map with EventCode.OK or the caught
 * exception with a code chosen from its type.
 */
package com.jalranex.android.boldapp.usecase.calendar.task;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.crashlytics.android.Crashlytics;
import com.jalranex.android.boldapp.base.event.EventCode;
import com.jalranex.android.boldapp.usecase.calendar.event.GetCalendarEventsEvent;
import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.exception.DisabledUserException;
import com.jalranex.boldapp.api.exception.NoInternetException;
import com.jalranex.boldapp.api.exception.ServerDownException;
import com.jalranex.boldapp.api.exception.UnknownErrorException;
import com.jalranex.boldapp.api.exception.WrongCredentialsException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.joda.time.DateTime;

public class GetCalendarEventsIntentService extends IntentService {

    /**
     * These extra keys are shared by launchService, which writes them, and onHandleIntent, which
     * reads them; changing one side alone would make onHandleIntent read null dates.
     */
    private static final String EXTRA_DATE_FROM = "extraDateFrom";
    private static final String EXTRA_DATE_TO = "extraDateTo";
    private static final String EXTRA_MUST_SAVE_EVENTS = "extraMustSaveEvents";

    public GetCalendarEventsIntentService() {
        super("GetCalendarEventsIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        User user = PrefsManager.loadUser(this);
        // Without a stored user nothing is fetched and no event is posted at all, not even an
        // error event.
        if (user == null) {
            return;
        }

        APIClient apiClient = Flavors.getAPIClient(this);
        String dateFromStr = intent.getStringExtra(EXTRA_DATE_FROM);
        String dateToStr = intent.getStringExtra(EXTRA_DATE_TO);
        boolean mustSaveEvents = intent.getBooleanExtra(EXTRA_MUST_SAVE_EVENTS, false);
        // Both strings must be in a form Joda's DateTime.parse accepts, such as an ISO date, since
        // parsing happens before the try block below.
        DateTime dateTimeFrom = DateTime.parse(dateFromStr);
        DateTime dateTimeTo = DateTime.parse(dateToStr);
        try {
            HashMap<String, List<CalendarEvent>> map = apiClient.getCalendarEventsMap(user, dateTimeFrom, dateTimeTo);
            PrefsManager.saveUserIfChangedSession(this, apiClient.myUser);//Save user has changed (only if session gets renovated)
            GetCalendarEventsEvent event = new GetCalendarEventsEvent(EventCode.OK);
            event.map = map;

            // Only a non-empty result clears the whole cache and replaces the saved events, so an
            // empty fetch leaves earlier saved data in place; after a clear, the loop below
            // refills only the keys of this range.
            if (mustSaveEvents && !map.isEmpty()) {
                CalendarEventCache.removeAll();
                PrefsManager.saveEvents(this, map);
            }

            //Prepare the cache with the events:
            for (Map.Entry<String, List<CalendarEvent>> entry : map.entrySet()) {
                // Each map key is used as the cache key as is; isMonthCached looks days up as a
                // month string plus a suffix such as "-05", so keys of another shape never count
                // as cached.
                CalendarEventCache.addEventsList(entry.getKey(), entry.getValue());
            }

            // Notify subscribers with the result
            EventBus.getDefault().post(event);
        } catch (WrongCredentialsException e) {
            // Each known API exception maps to its own EventCode, and the final catch turns
            // anything else into ERROR_UNKNOWN; only disabled-user and no-internet failures skip
            // the Crashlytics log.
            postEvent(e, EventCode.ERROR_WRONG_CREDENTIALS);
            Crashlytics.logException(e);
        } catch (DisabledUserException e) {
            postEvent(e, EventCode.ERROR_DISABLED_CREDENTIALS);
        } catch (ServerDownException e) {
            postEvent(e, EventCode.ERROR_SERVER_DOWN);
            Crashlytics.logException(e);
        } catch (UnknownErrorException e) {
            postEvent(e, EventCode.ERROR_UNKNOWN);
            Crashlytics.logException(e);
        } catch (NoInternetException e) {
            postEvent(e, EventCode.NO_INTERNET_CONNECTION);
        } catch (Exception e) {
            postEvent(e, EventCode.ERROR_UNKNOWN);
            Crashlytics.logException(e);
        }
    }

    /**
     * This is the error counterpart of the success post: the event carries the code and the
     * exception but no map, so subscribers must check the code before reading map.
     */
    private void postEvent(Exception exception, int errorCode) {
        GetCalendarEventsEvent event = new GetCalendarEventsEvent(errorCode);
        event.exception = exception;
        EventBus.getDefault().post(event);
    }

    /**
     * Dates travel as strings and are parsed in onHandleIntent; IntentService handles queued
     * intents one at a time on its worker thread.
     */
    public static void launchService(Context ctx, String dateFrom, String dateTo, boolean mustSaveEvents) {
        Intent intent = new Intent(ctx, GetCalendarEventsIntentService.class);
        intent.putExtra(EXTRA_DATE_FROM, dateFrom);
        intent.putExtra(EXTRA_DATE_TO, dateTo);
        intent.putExtra(EXTRA_MUST_SAVE_EVENTS, mustSaveEvents);
        ctx.startService(intent);
    }
}
