/*
 * Result of loading personal counters: a status code fixed at construction, and the counter list,
 * which stays null until assigned.
 */
package com.jalranex.android.boldapp.usecase.permission.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.permission.PersonalCountersList;

public class LoadPersonalCountersEvent extends IntentServiceEvent {

    public int code;
    public PersonalCountersList personalCountersList;

    public LoadPersonalCountersEvent(int code) {
        this.code = code;
    }
}
