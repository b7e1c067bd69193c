/*
 * Chooses server settings by build flavor. Two flavors read their base URL and client settings
 * from preferences, and all others use the build-time base URL.
 */
package com.jalranex.android.boldapp.utils;

import android.content.Context;

import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.boldapp.api.APIClient;

/**
 *  Centralize en operating with flavours.
 *
 */

public class Flavors {

    public static final String ANOTHER_FLAVOR_APP = "anotherflavorapp";
    public static final String CLIENT_PSSJD = "clientPSSJD";
    public static final String CLIENT_CSDM = "clientCSDM";
    public static final String DEMO_BOLDAPP = "demoBOLDApp";
    public static final String FLAVOUR_WKGT = "WKGT";
    public static final String BOLDAPP = "boldapp";


    /**
     * True only for the demo and WKGT flavors; the flavor string must match BuildConfig.FLAVOR
     * exactly, case included.
     */
    public static boolean isMultiURLEnabled() {
        return BuildConfig.FLAVOR.equals(DEMO_BOLDAPP) || BuildConfig.FLAVOR.equals(FLAVOUR_WKGT);
    }

    /**
     * Builds a new client on each call, so changes in preferences to the base URL, case type,
     * client name or push token take effect at the next request. Other flavors pass empty strings
     * for case type and client name.
     */
    public static APIClient getAPIClient(Context context) {

        String pushTokenFromPrefs = PrefsManager.getPushNotificationsToken(context);

        APIClient api;

        if (Flavors.isMultiURLEnabled()) {
            String baseUrlFromPrefs = PrefsManager.getBaseUrl(context);

            api = new APIClient(
                    baseUrlFromPrefs,
                    PrefsManager.getCaseType(context),
                    PrefsManager.getCaseClientName(context),
                    BuildConfig.VERSION_NAME,
                    pushTokenFromPrefs);
        } else {
            api = new APIClient(BuildConfig.API_URL_BASE, "", "", BuildConfig.VERSION_NAME, pushTokenFromPrefs);
        }

        return api;
    }

}
