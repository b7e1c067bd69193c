package com.jalranex.android.boldapp.usecase.exchanges.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;

/**
 * Holds the raw response body of the server, or, when the call failed, a code other than 0 as
 * the list's events have it.
 */
public class RejectExchangeEvent extends IntentServiceEvent {

    public int code;
    public String response;

}
