/*
 * Event holder with one public Exception field, which stays null unless assigned.
 */
package com.jalranex.android.boldapp.base.event;

public class IntentServiceEvent {
    public Exception exception;
}
