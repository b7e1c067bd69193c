package com.jalranex.android.boldapp.usecase.exchanges.interfaces;

/**
 * Told of the hours picked for an exchange.
 */
public interface TimeChangedListener {

    void onOriginStartTimeChanged(int hourOfDay, int minuteOfHour);

    void onOriginFinishTimeChanged(int hourOfDay, int minuteOfHour);

    void onDestinyStartTmeChanged(int hourOfDay, int minuteOfHour);

    void onDestinyFinishTmeChanged(int hourOfDay, int minuteOfHour);
}
