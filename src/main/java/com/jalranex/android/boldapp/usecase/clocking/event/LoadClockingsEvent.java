/*
 * Result of loading clockings: a status code fixed at construction, and the clocking list, which
 * stays null until assigned.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.clockings.ClockingList;

public class LoadClockingsEvent extends IntentServiceEvent {

    public int code;
    public ClockingList clockingList;

    public LoadClockingsEvent(int code) {
        this.code = code;
    }
}
