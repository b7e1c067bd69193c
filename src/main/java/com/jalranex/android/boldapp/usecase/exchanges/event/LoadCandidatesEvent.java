/*
 * Result of searching exchange candidates: a status code fixed when built, and the candidate list,
 * null until assigned.
 */
package com.jalranex.android.boldapp.usecase.exchanges.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.exchange.CandidateList;

public class LoadCandidatesEvent extends IntentServiceEvent {

    public int code;
    public CandidateList candidateList;

    public LoadCandidatesEvent(int code) {
        this.code = code;
    }
}
