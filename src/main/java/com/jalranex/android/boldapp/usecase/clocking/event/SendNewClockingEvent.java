/*
 * Carries a clocking send's raw reply text, later parsed as JSON.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;

public class SendNewClockingEvent extends IntentServiceEvent {

    public String response;

}
