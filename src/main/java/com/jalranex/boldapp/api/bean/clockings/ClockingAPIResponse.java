/*
 * Only data, the day's clockings, is read; ok and other keys are skipped, and getData is null when
 * data is absent.
 */
package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClockingAPIResponse {
    private ClockingList data;

    public ClockingList getData() {
        return data;
    }
}
