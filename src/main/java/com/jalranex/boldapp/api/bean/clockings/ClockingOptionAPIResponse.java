/*
 * Only data, the clocking types, is read; ok and other keys are skipped, and getData is null when
 * data is absent.
 */
package com.jalranex.boldapp.api.bean.clockings;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClockingOptionAPIResponse {
    private ClockingOptionList data;

    public ClockingOptionList getData() {
        return data;
    }
}
