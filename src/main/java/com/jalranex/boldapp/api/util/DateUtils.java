/*
 * Static helpers that convert Joda DateTime, date4j DateTime, java.util.Date and ISO text into
 * "yyyy-MM-dd" strings. They also compare dates by year or by calendar day, against each other or
 * against the current clock. Empty text becomes a fixed sentinel date, which isInvalidDate then
 * recognises by its year.
 */
package com.jalranex.boldapp.api.util;

import java.util.Date;

import org.joda.time.DateTime;

public class DateUtils {

    /**
     * This is the sentinel that getDateTimeFromString returns for empty input. Its year, 1899,
     * falls under isInvalidDate's limit of 1900, so the sentinel always counts as invalid.
     */
    public final static String INVALID_DATE_STR = "1899-01-01";
    private final static String YEAR_MONTH_DAY_FORMAT = "yyyy-MM-dd";

    /**
     * Empty text maps to the sentinel, and any other text is parsed by Joda as ISO-8601. A null
     * argument fails at isEmpty, so callers must pass a non-null string.
     */
    public static DateTime getDateTimeFromString(String date) {
        if (date.isEmpty()) {
            return new DateTime(INVALID_DATE_STR);
        }

        return new DateTime(date);
    }

    public static String getYearMonthDay(DateTime date) {
        return date.toString(YEAR_MONTH_DAY_FORMAT);
    }

    /**
     * Month and day are zero-padded by hand: month 3 gives "03" and day 12 stays "12". The year is
     * written unpadded.
     */
    public static String getYearMonthDay(hirondelle.date4j.DateTime date) {
        StringBuilder sb = new StringBuilder();
        sb.append(String.valueOf(date.getYear()));

        int month = date.getMonth();
        String month_str = String.valueOf(month);
        if (month < 10) {
            month_str = "0" + month_str;
        }
        sb.append("-").append(month_str);

        int day = date.getDay();
        String day_str = String.valueOf(day);
        if (day < 10) {
            day_str = "0" + day_str;
        }
        sb.append("-").append(day_str);

        return sb.toString();
    }

    /**
     * Despite the parameter name, Joda's string constructor parses the argument as ISO-8601 text.
     */
    public static String getYearMonthDay(String timeMillis) {
        DateTime date = new DateTime(timeMillis);
        return date.toString(YEAR_MONTH_DAY_FORMAT);
    }

    public static String getYearMonthDay(Date date) {
        return DateUtils.getYearMonthDay(new DateTime(date));
    }

    public static boolean isSameYearDates(DateTime date, DateTime compareToThis) {
        return date.getYear() == compareToThis.getYear();
    }

    /**
     * Year and day-of-year are read in each value's own zone. Two instants only minutes apart can
     * therefore differ if their zones differ.
     */
    public static boolean isSameDayDates(DateTime date, DateTime compareToThis) {
        boolean isSameDay = date.getYear() == compareToThis.getYear();
        isSameDay &= date.getDayOfYear() == compareToThis.getDayOfYear();
        return isSameDay;
    }

    public static boolean isTodayDate(DateTime date) {
        boolean isTodayDate = false;

        // "Now" uses the JVM default zone, so "today" depends on the device setting.
        DateTime today = new DateTime(System.currentTimeMillis());

        isTodayDate = date.getYear() == today.getYear();
        isTodayDate &= date.getDayOfYear() == today.getDayOfYear();

        return isTodayDate;
    }

    public static boolean isCurrentYearDate(DateTime date) {
        boolean isCurrentYearDate = false;

        DateTime today = new DateTime(System.currentTimeMillis());

        isCurrentYearDate = date.getYear() == today.getYear();

        return isCurrentYearDate;
    }

    public static boolean isYesterdayDate(DateTime date) {
        DateTime today = new DateTime(System.currentTimeMillis());
        // Yesterday is now minus one day, compared by calendar day, so the time of day is ignored.
        DateTime yesterday = today.minusDays(1);
        return DateUtils.isSameDayDates(date, yesterday);
    }

    public static boolean isEndDayBeforeStartDay(DateTime start, DateTime end) {
        boolean isEndDayBeforeStartDay = false;
        // The comparison is between instants to the millisecond: an end later on the same day is
        // not "before", and equal instants give false.
        isEndDayBeforeStartDay = end.getMillis() < start.getMillis();
        return isEndDayBeforeStartDay;
    }

    public static boolean isInvalidDate(DateTime date) {
        // Any year up to and including 1900 counts as invalid, which covers the 1899 sentinel.
        return date.getYear() <= 1900;
    }

}
