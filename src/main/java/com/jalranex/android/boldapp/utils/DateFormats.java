/*
 * Holds date patterns in SimpleDateFormat letter syntax; in DEFAULT_ISO the T and Z are quoted
 * literals, so no time zone is read or written.
 */
package com.jalranex.android.boldapp.utils;

public class DateFormats {

    public static final String HOURS_MINUTES = "HH:mm";
    public static final String DAY_MONTH = "d MMMM";
    public static final String DAY_MONTH_YEAR = "d MMMM yyyy";
    public static final String DAY_MONTH_HOURS_MINUTES = "d MMMMM - HH:mm";
    public static final String DAY_MONTH_YEAR_HOURS_MINUTES = "d MMMMM yyyy - HH:mm";

    public static final String DEFAULT_ISO = "yyyy-MM-dd'T'HH:mm'Z'";

}
