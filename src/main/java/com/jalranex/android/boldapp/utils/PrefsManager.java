/*
 * Reads and writes every persisted setting through one private SharedPreferences file, with
 * helpers for strings, booleans and Gson-serialized objects. Every write uses apply(), which
 * updates memory at once and writes to disk asynchronously. Most getters supply a default when the
 * key is missing: a resource colour, the build's base URL, an empty string or a flag. Id lists are
 * read, extended without duplicates and written back as one JSON array, and the exchange config is
 * saved with a time that marks when it becomes stale.
 */
package com.jalranex.android.boldapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jalranex.android.boldapp.BuildConfig;
import com.jalranex.android.boldapp.R;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.bean.exchange.ExchangeConfig;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;
import com.jalranex.boldapp.api.bean.profile.UserProfile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Everything the app keeps between runs, in its SharedPreferences. Objects are stored as JSON.
 * Loaders of objects answer null when nothing was saved.
 */
public class PrefsManager {

    /**
     * Name of the single preferences file; changing it or any key below makes values already saved
     * on devices unreachable.
     */
    private static final String PREFS_NAME = "boldapp_prefs";
    private static final String KEY_USER = "user";
    private static final String KEY_STAY_LOGGED = "stay_logged";
    private static final String KEY_COLOR_SECUNDARY = "color_secundary";
    private static final String KEY_COLOR_BACKGROUND = "color_background";
    private static final String KEY_LOGIN_IMAGE = "login_image";
    private static final String KEY_MENU_IMAGE = "menu_image";
    private static final String KEY_MENU_DOWN_IMAGE = "menu_down_image";
    private static final String KEY_PUSH_TOKEN = "push_token";
    private static final String KEY_BASE_URL = "base_url";
    private static final String KEY_CASE_TYPE = "case_type";
    private static final String KEY_CASE_CLIENT_NAME = "case_client_name";
    private static final String KEY_IDENTIFIER = "identifier";
    private static final String KEY_SHOW_PERMISSIONS = "show_permissions";
    private static final String KEY_SHOW_INTERCHANGES = "show_interchanges";
    private static final String KEY_MOBILE_CLOCKING_ENABLED = "mobile_clocking_enabled";
    private static final String KEY_EVENTS = "events";
    private static final String KEY_PERMISSIONS = "permissions";
    private static final String KEY_NOTIFIED_PERMISSIONS = "notified_permissions";
    private static final String KEY_NOT_SEEN_PERMISSIONS = "not_seen_permissions";
    private static final String KEY_EXCHANGE_CONFIG = "exchange_config";
    private static final String KEY_EXCHANGE_CONFIG_SAVED_AT = "exchange_config_saved_at";
    private static final String KEY_USER_PROFILE = "user_profile";

    /**
     * The exchange working mode is fetched again once a day.
     */
    private static final long EXCHANGE_CONFIG_MAX_AGE_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * One Gson instance serves all serialization; Gson may be shared between threads.
     */
    private static final Gson gson = new Gson();

    private static SharedPreferences getPrefs(Context context) {
        // MODE_PRIVATE keeps the file to this app; the platform hands back the same instance for
        // the same name, so looking it up on each call is cheap.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static void saveString(Context context, String key, String value) {
        getPrefs(context).edit().putString(key, value).apply();
    }

    private static void saveBoolean(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * A null object removes the key.
     */
    private static void saveObject(Context context, String key, Object object) {
        // Gson writes the object's fields as JSON, and it can be read back only with a matching
        // type in loadObject.
        saveString(context, key, object == null ? null : gson.toJson(object));
    }

    private static <T> T loadObject(Context context, String key, Type type) {
        String json = getPrefs(context).getString(key, null);
        // A missing key gives null. The type drives Gson, so generic values need a TypeToken type,
        // as the events and id lists use.
        return json == null ? null : gson.<T>fromJson(json, type);
    }

    //////////////////////////////////////// USER ////////////////////////////////////////

    public static User loadUser(Context context) {
        return loadObject(context, KEY_USER, User.class);
    }

    /**
     * Saving null forgets the user (logout).
     */
    public static void saveUser(Context context, User user) {
        saveObject(context, KEY_USER, user);
    }

    /**
     * The user of a request is saved only when the request logged in again and got a new session.
     */
    public static void saveUserIfChangedSession(Context context, User user) {
        // A null user is ignored here and keeps the saved one, unlike saveUser(null), which
        // removes it.
        if (user != null && user.getHasChangedSession()) {
            saveUser(context, user);
        }
    }

    public static void setStayLogged(Context context, boolean stayLogged) {
        saveBoolean(context, KEY_STAY_LOGGED, stayLogged);
    }

    //////////////////////////////////////// CUSTOMIZATION ////////////////////////////////////////

    public static int getColorSecundary(Context context) {
        // Until a server colour is saved, the app's primary colour resource is returned.
        return getPrefs(context).getInt(KEY_COLOR_SECUNDARY, context.getResources().getColor(R.color.primary));
    }

    public static void saveColorSecundary(Context context, String color) {
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // IllegalArgumentException on others, in which case nothing is saved.
        getPrefs(context).edit().putInt(KEY_COLOR_SECUNDARY, Color.parseColor(color)).apply();
    }

    public static int getColorBackground(Context context) {
        return getPrefs(context).getInt(KEY_COLOR_BACKGROUND, context.getResources().getColor(R.color.primary_light));
    }

    public static void saveColorBackground(Context context, String color) {
        // Same parsing rules as saveColorSecundary; the default on read is the light primary
        // colour.
        getPrefs(context).edit().putInt(KEY_COLOR_BACKGROUND, Color.parseColor(color)).apply();
    }

    /**
     * The images are URLs for Picasso: null when none was saved, never empty.
     */
    public static String getLoginImage(Context context) {
        return getImage(context, KEY_LOGIN_IMAGE);
    }

    public static void saveLoginImage(Context context, String url) {
        // Saving null removes the key and saving "" stores it, but both read back as null.
        saveString(context, KEY_LOGIN_IMAGE, url);
    }

    public static String getMenuImage(Context context) {
        return getImage(context, KEY_MENU_IMAGE);
    }

    public static void saveMenuImage(Context context, String url) {
        saveString(context, KEY_MENU_IMAGE, url);
    }

    public static String getMenuDownImage(Context context) {
        return getImage(context, KEY_MENU_DOWN_IMAGE);
    }

    public static void saveMenuDownImage(Context context, String url) {
        saveString(context, KEY_MENU_DOWN_IMAGE, url);
    }

    private static String getImage(Context context, String key) {
        String url = getPrefs(context).getString(key, null);
        // An empty stored URL counts as none, so callers need only a null check.
        return url == null || url.isEmpty() ? null : url;
    }

    //////////////////////////////////////// SERVER ////////////////////////////////////////

    /**
     * Empty until a token was saved: the login form sends it as a field, which can't be null.
     */
    public static String getPushNotificationsToken(Context context) {
        String token = getPrefs(context).getString(KEY_PUSH_TOKEN, "");
        Logger.logLoadToken(token);
        return token;
    }

    public static void savePushNotificationsToken(Context context, String token) {
        Logger.logSaveToken(token);
        saveString(context, KEY_PUSH_TOKEN, token);
    }

    public static String getBaseUrl(Context context) {
        // Until setBaseUrl stores another, requests use the URL in this build's BuildConfig.
        return getPrefs(context).getString(KEY_BASE_URL, BuildConfig.API_URL_BASE);
    }

    public static void setBaseUrl(Context context, String baseUrl) {
        saveString(context, KEY_BASE_URL, baseUrl);
    }

    public static String getCaseType(Context context) {
        // Empty, not null, when never set; the same holds for the client name and identifier.
        return getPrefs(context).getString(KEY_CASE_TYPE, "");
    }

    public static void setCaseType(Context context, String caseType) {
        saveString(context, KEY_CASE_TYPE, caseType);
    }

    public static String getCaseClientName(Context context) {
        return getPrefs(context).getString(KEY_CASE_CLIENT_NAME, "");
    }

    public static void setCaseClientName(Context context, String caseClientName) {
        saveString(context, KEY_CASE_CLIENT_NAME, caseClientName);
    }

    public static String getIdentifier(Context context) {
        return getPrefs(context).getString(KEY_IDENTIFIER, "");
    }

    public static void saveIdentifier(Context context, String identifier) {
        // A null identifier is stored as empty, matching the getter's default, so the key is kept
        // instead of being removed.
        saveString(context, KEY_IDENTIFIER, identifier == null ? "" : identifier);
    }

    //////////////////////////////////////// FEATURES ////////////////////////////////////////

    /**
     * True until a configuration says otherwise, as Configuration.showPermissions.
     */
    public static boolean getKeyShowPermissions(Context context) {
        return getPrefs(context).getBoolean(KEY_SHOW_PERMISSIONS, true);
    }

    public static void saveKeyShowPermissions(Context context, boolean show) {
        saveBoolean(context, KEY_SHOW_PERMISSIONS, show);
    }

    public static void saveKeyShowInterchanges(Context context, boolean show) {
        saveBoolean(context, KEY_SHOW_INTERCHANGES, show);
    }

    public static boolean isMobileClockingEnabled(Context context) {
        // Off until setMobileClockingEnabled turns it on.
        return getPrefs(context).getBoolean(KEY_MOBILE_CLOCKING_ENABLED, false);
    }

    public static void setMobileClockingEnabled(Context context, boolean enabled) {
        saveBoolean(context, KEY_MOBILE_CLOCKING_ENABLED, enabled);
    }

    //////////////////////////////////////// CALENDAR ////////////////////////////////////////

    public static HashMap<String, List<CalendarEvent>> loadSavedEvents(Context context) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson rebuilds lists of
        // CalendarEvent instead of plain maps.
        return loadObject(context, KEY_EVENTS, new TypeToken<HashMap<String, List<CalendarEvent>>>() {
        }.getType());
    }

    public static void saveEvents(Context context, HashMap<String, List<CalendarEvent>> events) {
        // Passing null clears the saved events.
        saveObject(context, KEY_EVENTS, events);
    }

    //////////////////////////////////////// PERMISSIONS ////////////////////////////////////////

    public static PermissionsList loadSavedPermissions(Context context) {
        return loadObject(context, KEY_PERMISSIONS, PermissionsList.class);
    }

    public static void savePermissions(Context context, PermissionsList permissions) {
        saveObject(context, KEY_PERMISSIONS, permissions);
    }

    public static void addNotifiedPermission(Context context, int id) {
        addToIdList(context, KEY_NOTIFIED_PERMISSIONS, id);
    }

    public static List<Integer> getNotifiedPermissions(Context context) {
        return loadIdList(context, KEY_NOTIFIED_PERMISSIONS);
    }

    public static void resetNotifiedPermissions(Context context) {
        // Removing the key makes the next read return an empty list.
        saveObject(context, KEY_NOTIFIED_PERMISSIONS, null);
    }

    public static void addNotSeenNewPermission(Context context, int id) {
        addToIdList(context, KEY_NOT_SEEN_PERMISSIONS, id);
    }

    public static List<Integer> getNotSeenNewPermissionsList(Context context) {
        return loadIdList(context, KEY_NOT_SEEN_PERMISSIONS);
    }

    public static void resetNotSeenNewPermissions(Context context) {
        saveObject(context, KEY_NOT_SEEN_PERMISSIONS, null);
    }

    private static List<Integer> loadIdList(Context context, String key) {
        List<Integer> ids = loadObject(context, key, new TypeToken<ArrayList<Integer>>() {
        }.getType());
        // Never null: when nothing is saved the caller gets a new empty list it may add to.
        return ids == null ? new ArrayList<Integer>() : ids;
    }

    private static void addToIdList(Context context, String key, int id) {
        List<Integer> ids = loadIdList(context, key);
        // A repeated id is ignored and nothing is written: [3, 7] plus 7 stays [3, 7], while plus
        // 9 becomes [3, 7, 9].
        if (!ids.contains(id)) {
            ids.add(id);
            saveObject(context, key, ids);
        }
    }

    //////////////////////////////////////// EXCHANGES ////////////////////////////////////////

    public static ExchangeConfig loadExchangeConfig(Context context) {
        return loadObject(context, KEY_EXCHANGE_CONFIG, ExchangeConfig.class);
    }

    public static void saveExchangeConfig(Context context, ExchangeConfig exchangeConfig) {
        saveObject(context, KEY_EXCHANGE_CONFIG, exchangeConfig);
        // The save time goes in a separate apply right after the object, and
        // shouldUpdateExchangeConfig measures the config's age from it.
        getPrefs(context).edit().putLong(KEY_EXCHANGE_CONFIG_SAVED_AT, System.currentTimeMillis()).apply();
    }

    public static boolean shouldUpdateExchangeConfig(Context context) {
        // With no save time stored, the default 0 makes the age the whole current time, so an
        // update is always due.
        long savedAt = getPrefs(context).getLong(KEY_EXCHANGE_CONFIG_SAVED_AT, 0);
        // Strictly older than 24 hours: saved at 1,000 and now 86,401,001 gives 86,400,001, true;
        // one millisecond earlier is exactly 24 hours, false. A clock set back gives a negative
        // age, false.
        return System.currentTimeMillis() - savedAt > EXCHANGE_CONFIG_MAX_AGE_MILLIS;
    }

    //////////////////////////////////////// PROFILE ////////////////////////////////////////

    public static UserProfile loadUserProfile(Context context) {
        return loadObject(context, KEY_USER_PROFILE, UserProfile.class);
    }

    public static void saveUserProfile(Context context, UserProfile userProfile) {
        // Null clears the saved profile.
        saveObject(context, KEY_USER_PROFILE, userProfile);
    }
}
