/*
 * Result event with a status code; isEnabled stays false unless the producer sets it.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;

public class IsMobileClockingsEvent extends IntentServiceEvent {

    public boolean isEnabled;
    public int code;

    public IsMobileClockingsEvent(int code) {
        this.code = code;
    }
}
