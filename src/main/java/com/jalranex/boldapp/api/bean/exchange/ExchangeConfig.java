package com.jalranex.boldapp.api.bean.exchange;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The company's working mode for shift exchanges: whether the return part is free (not asked),
 * optional or required, and whether part of a shift may be exchanged.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExchangeConfig {
    private boolean returnFree;
    private boolean returnOptional;
    private boolean returnRequired;
    private boolean partialInterchangeAllowed;

    public boolean isReturnFree() {
        return returnFree;
    }

    public boolean isReturnOptional() {
        return returnOptional;
    }

    public boolean isReturnRequired() {
        return returnRequired;
    }

    public boolean isPartialInterchangeAllowed() {
        return partialInterchangeAllowed;
    }
}
