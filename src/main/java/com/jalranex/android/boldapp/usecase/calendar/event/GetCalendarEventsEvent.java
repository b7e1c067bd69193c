/*
 * Result of a calendar events request: a status code fixed when built, and a map of event lists by
 * key, null until assigned.
 */
package com.jalranex.android.boldapp.usecase.calendar.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;

import java.util.HashMap;
import java.util.List;

public class GetCalendarEventsEvent extends IntentServiceEvent {

    public int code;
    public HashMap<String, List<CalendarEvent>> map;

    public GetCalendarEventsEvent(int code) {
        this.code = code;
    }
}
