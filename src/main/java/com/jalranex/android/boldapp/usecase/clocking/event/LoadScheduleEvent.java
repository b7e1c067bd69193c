/*
 * Result of loading the schedule: a status code fixed at construction, and the schedule, null
 * until assigned.
 */
package com.jalranex.android.boldapp.usecase.clocking.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.clockings.Schedule;

public class LoadScheduleEvent extends IntentServiceEvent {

    public int code;
    public Schedule schedule;

    public LoadScheduleEvent(int code) {
        this.code = code;
    }
}
