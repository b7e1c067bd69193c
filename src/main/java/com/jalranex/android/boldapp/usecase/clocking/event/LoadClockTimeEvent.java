/*
 * Result of a clock-time load: the status code comes from the constructor, and
 * AddNewClockingFragment reads clockTime only when code is EventCode.OK.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.clockings.ClockTime;

public class LoadClockTimeEvent extends IntentServiceEvent {

    public int code;
    public ClockTime clockTime;

    //////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    //////////////////////////////////////////////////////////////////////////////////

    public LoadClockTimeEvent(int code) {
        this.code = code;
    }
}
