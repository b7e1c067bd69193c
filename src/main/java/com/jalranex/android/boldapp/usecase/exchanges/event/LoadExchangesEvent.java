/*
 * Result of loading exchanges: a status code fixed at construction, and the exchange list, null
 * until assigned.
 */
package com.jalranex.android.boldapp.usecase.exchanges.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.exchange.ExchangeList;

public class LoadExchangesEvent extends IntentServiceEvent {

    public int code;
    public ExchangeList exchangeList;

    public LoadExchangesEvent(int code) {
        this.code = code;
    }
}
