package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The server's clock, as an ISO 8601 date and time.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClockTime {
    private String dateTime;

    public String getDateTime() {
        return dateTime;
    }
}
