/*
 * Result of loading the clocking options a user may pick: a status code fixed when built, and a
 * list null until assigned.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.clockings.ClockingOptionList;

public class LoadAvailableClockingOptionsEvent extends IntentServiceEvent {

    public int code;
    public ClockingOptionList clockingOptionList;

    public LoadAvailableClockingOptionsEvent(int code) {
        this.code = code;
    }
}
