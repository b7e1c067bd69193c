/*
 * Holds a process-wide static store of calendar events keyed by day string;
 * GetCalendarEventsIntentService fills it and the calendar views read from it. The QNCache is
 * created lazily by the first addEventsList, so before that isNull reports true and every read
 * returns false or an empty list. The readers filter a day's list by each event's month-view or
 * detail-view visibility flag and always return a new list, never null.
 */
package com.jalranex.android.boldapp.usecase.calendar.util;

import com.fewlaps.quitnowcache.QNCache;
import com.fewlaps.quitnowcache.QNCacheBuilder;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.util.DateUtils;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.List;

public class CalendarEventCache {

    private static QNCache<List<CalendarEvent>> cache;

    /**
     * These suffixes are appended to a month string to form every possible day key; all 31 are
     * tried even for shorter months, and keys for days that do not exist are simply absent.
     */
    private static final String[] DAYS_NUMBERS = {
            "-01", "-02", "-03", "-04", "-05", "-06", "-07", "-08", "-09", "-10",
            "-11", "-12", "-13", "-14", "-15", "-16", "-17", "-18", "-19", "-20",
            "-21", "-22", "-23", "-24", "-25", "-26", "-27", "-28", "-29", "-30", "-31"
    };

    public static void addEventsList(String key, List<CalendarEvent> events) {
        if (cache == null) {
            cache = new QNCacheBuilder()
                    .createQNCache();
        }
        // This replaces any list already stored under the same key rather than merging into it.
        cache.set(key, events);
    }

    private static List<CalendarEvent> getEventsList(String key) {
        if (cache != null && key != null) {
            return cache.get(key);
        }
        return null;
    }

    public static boolean isNull() {
        return cache == null;
    }

    /**
     * A month is considered cache when at least one of the days are present (otherwise, no events exists)
     *
     * @return True/False
     */
    public static boolean isMonthCached(String date) {//Input has: yyyy-MM format
        // For a month string m, the keys m + "-01" through m + "-31" are built and checked in
        // order, stopping at the first one present.
        List<String> alldays = new ArrayList<>();
        for (String dayNumber : DAYS_NUMBERS) {
            alldays.add(date + dayNumber);
        }
        return containsAnyEventByDates(alldays);
    }

    private static boolean containsAnyEventByDates(List<String> dates) {
        if (cache == null) {
            return false;
        }
        for (String date : dates) {
            if (cache.contains(date)) {
                return true;
            }
        }
        return false;
    }


    public static List<CalendarEvent> getEventsToShowOnTheCalendarMonthView(DateTime date) {
        // The day key comes from DateUtils.getYearMonthDay and must match the keys written through
        // addEventsList for anything to be found.
        String day = DateUtils.getYearMonthDay(date);
        List<CalendarEvent> all = getEventsList(day);
        List<CalendarEvent> visible = new ArrayList<>();
        if (all != null) {
            for (CalendarEvent e : all) {
                if (e.isVisibleMonth()) {
                    visible.add(e);
                }
            }
        }
        return visible;
    }

    public static List<CalendarEvent> getEventsToShowOnTheDetailDayView(DateTime date) {
        return getEventsToShowOnTheDetailDayView(DateUtils.getYearMonthDay(date));
    }

    /**
     * This overload is for callers that already hold the day key; a null key, a missing key or an
     * uncreated cache all yield an empty list.
     */
    public static List<CalendarEvent> getEventsToShowOnTheDetailDayView(String key) {
        List<CalendarEvent> all = getEventsList(key);
        List<CalendarEvent> visible = new ArrayList<>();
        if (all != null) {
            for (CalendarEvent e : all) {
                if (e.isVisibleDetail()) {
                    visible.add(e);
                }
            }
        }
        return visible;
    }

    /**
     * Empties the entries but keeps the cache instance, so isNull stays false once the cache has
     * been created.
     */
    public static void removeAll() {
        if (cache != null) {
            cache.removeAll();
        }
    }
}
