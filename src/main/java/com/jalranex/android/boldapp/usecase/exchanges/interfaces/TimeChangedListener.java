package com.jalranex.android.boldapp.usecase.exchanges.interfaces;

/**
 * Told of the hours picked for an exchange.
 */
public interface TimeChangedListener {

    void onOriginStartTimeChanged(int hourOfDay, int minuteOfHour);

    void onOriginFinishTimeChanged(int hourOfDay, int minuteOfHour);

    void onDestinyStartTimeChanged(int hourOfDay, int minuteOfHour);

    void onDestinyFinishTimeChanged(int hourOfDay, int minuteOfHour);
}
