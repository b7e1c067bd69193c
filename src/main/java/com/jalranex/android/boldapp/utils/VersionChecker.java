package com.jalranex.android.boldapp.utils;

/**
 * Compares the app's version name with the version the server asks for, number by number
 * ("1.7.1.3" is older than "1.7.2"). A missing server version means no update.
 */
public class VersionChecker {

    private final String appVersionName;
    private final String serverVersionNumber;

    public VersionChecker(String appVersionName, String serverVersionNumber) {
        this.appVersionName = appVersionName;
        this.serverVersionNumber = serverVersionNumber;
    }

    public boolean isUpdateAvailable() {
        if (serverVersionNumber == null || serverVersionNumber.trim().isEmpty()) {
            return false;
        }
        String[] app = appVersionName.trim().split("\\.");
        String[] server = serverVersionNumber.trim().split("\\.");
        for (int i = 0; i < Math.max(app.length, server.length); i++) {
            int appPart = i < app.length ? Integer.parseInt(app[i]) : 0;
            int serverPart = i < server.length ? Integer.parseInt(server[i]) : 0;
            if (serverPart != appPart) {
                return serverPart > appPart;
            }
        }
        return false;
    }
}
