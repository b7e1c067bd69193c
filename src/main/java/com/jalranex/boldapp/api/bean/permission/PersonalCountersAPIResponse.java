/*
 * Only data, the yearly counters, is read; ok and other keys are skipped, and getData is null when
 * data is absent.
 */
package com.jalranex.boldapp.api.bean.permission;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PersonalCountersAPIResponse {
    private PersonalCountersList data;

    public PersonalCountersList getData() {
        return data;
    }
}
