/*
 * Only data, the user's permissions, is read; ok and other keys are skipped, and getData is null
 * when data is absent.
 */
package com.jalranex.boldapp.api.bean.permission;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Envelope of the server's answer: {"ok":true,"data":...}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PermissionAPIResponse {
    private PermissionsList data;

    public PermissionsList getData() {
        return data;
    }
}
