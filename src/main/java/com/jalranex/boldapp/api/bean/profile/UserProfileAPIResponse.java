/*
 * Only data, the user's profile, is read; ok and other keys are skipped, and getData is null when
 * data is absent.
 */
package com.jalranex.boldapp.api.bean.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserProfileAPIResponse {
    private UserProfile data;

    public UserProfile getData() {
        return data;
    }
}
