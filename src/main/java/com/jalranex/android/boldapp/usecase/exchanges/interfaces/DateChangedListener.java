package com.jalranex.android.boldapp.usecase.exchanges.interfaces;

/**
 * Told of the dates picked for an exchange. Months count from 0.
 */
public interface DateChangedListener {

    void onOriginDateChanged(int year, int month, int monthDay);

    void onDestinyDateChanged(int year, int month, int monthDay);
}
