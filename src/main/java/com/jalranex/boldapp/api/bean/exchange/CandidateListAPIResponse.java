/*
 * Only data, the exchange candidates, is read; ok and other keys are skipped, and getData is null
 * when absent.
 */
package com.jalranex.boldapp.api.bean.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CandidateListAPIResponse {
    private CandidateList data;

    public CandidateList getData() {
        return data;
    }
}
