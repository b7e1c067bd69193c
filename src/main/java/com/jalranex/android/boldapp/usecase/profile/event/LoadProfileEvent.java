/*
 * Carries an int code, which the constructor sets, and a UserProfile, which stays null until a
 * caller assigns it.
 */
package com.jalranex.android.boldapp.usecase.profile.event;

import com.jalranex.android.boldapp.base.event.IntentServiceEvent;
import com.jalranex.boldapp.api.bean.profile.UserProfile;

public class LoadProfileEvent extends IntentServiceEvent {

    public int code;
    public UserProfile userProfile;

    public LoadProfileEvent(int code) {
        this.code = code;
    }
}
