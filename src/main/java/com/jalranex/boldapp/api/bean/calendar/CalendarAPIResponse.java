/*
 * Only the data key of the answer is read into a list of events; ok and other keys are skipped,
 * and getData is null when data is absent.
 */
package com.jalranex.boldapp.api.bean.calendar;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CalendarAPIResponse {
    private CalendarEventList data;

    public CalendarEventList getData() {
        return data;
    }
}
