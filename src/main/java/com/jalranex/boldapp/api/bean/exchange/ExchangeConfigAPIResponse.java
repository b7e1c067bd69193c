/*
 * Only data, the exchange working mode, is read; ok and other keys are skipped, and getData is
 * null when data is absent.
 */
package com.jalranex.boldapp.api.bean.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeConfigAPIResponse {
    private ExchangeConfig data;

    public ExchangeConfig getData() {
        return data;
    }
}
