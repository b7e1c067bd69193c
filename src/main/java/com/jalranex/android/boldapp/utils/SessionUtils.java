package com.jalranex.android.boldapp.utils;

import android.app.Activity;
import android.content.Intent;

import com.jalranex.android.boldapp.usecase.calendar.util.CalendarEventCache;
import com.jalranex.android.boldapp.usecase.login.LoginActivity;
import com.jalranex.boldapp.api.bean.User;

/**
 * Ends the session: forgets the saved user and the data saved for him, and opens the login
 * screen.
 */
public class SessionUtils {

    public static void logout(Activity activity) {
        forgetUser(activity);
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }

    /**
     * As logout, with the user name already typed on the login screen.
     */
    public static void logoutWithSameUser(Activity activity) {
        User user = PrefsManager.loadUser(activity);
        forgetUser(activity);
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("user", user == null ? null : user.getUser());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    private static void forgetUser(Activity activity) {
        PrefsManager.saveUser(activity, null);
        PrefsManager.saveEvents(activity, null);
        PrefsManager.savePermissions(activity, null);
        PrefsManager.saveUserProfile(activity, null);
        PrefsManager.setMobileClockingEnabled(activity, false);
        CalendarEventCache.removeAll();
    }
}
