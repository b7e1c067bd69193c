/*
 * Stand-in for the location settings status codes: the common status codes of the real
 * play-services-basement (RESOLUTION_REQUIRED among them) plus the location settings' own code.
 */
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {

    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private LocationSettingsStatusCodes() {
    }
}
