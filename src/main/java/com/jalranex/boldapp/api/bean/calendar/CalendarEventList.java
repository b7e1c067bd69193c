/*
 * A concrete subclass gives Jackson the element type of the JSON array.
 */
package com.jalranex.boldapp.api.bean.calendar;

import java.util.ArrayList;

public class CalendarEventList extends ArrayList<CalendarEvent> {
}
