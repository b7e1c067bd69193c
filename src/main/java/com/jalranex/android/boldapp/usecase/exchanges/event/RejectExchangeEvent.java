package com.jalranex.android.boldapp.usecase.exchanges.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;

/**
 * Holds the raw response body of the server.
 */
public class RejectExchangeEvent extends IntentServiceEvent {

    public String response;

}
