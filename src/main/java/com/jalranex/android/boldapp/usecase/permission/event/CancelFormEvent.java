package com.jalranex.android.boldapp.usecase.permission.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;

/**
 * Holds the raw response body of the server.
 */
public class CancelFormEvent extends IntentServiceEvent {

    public int code;
    public String response;

    public CancelFormEvent(int code) {
        this.code = code;
    }
}
