/*
 * Result of loading the exchange configuration: a status code fixed at construction, and the
 * config, null until assigned.
 */
package com.jalranex.android.boldapp.usecase.exchanges.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;

public class LoadExchangeConfigEvent extends IntentServiceEvent {

    public int code;
    public ExchangeConfig exchangeConfig;

    public LoadExchangeConfigEvent(int code) {
        this.code = code;
    }
}
