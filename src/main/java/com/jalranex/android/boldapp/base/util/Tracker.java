/*
 * Sends analytics events to Crashlytics Answers: logins, logouts, screen views, and custom events
 * for permission and exchange requests, calendar navigation and push notifications. Each method
 * builds a fresh event and logs it through the Answers singleton, so calls rely on Fabric having
 * been set up with the Answers kit. The private constants are the event names, attribute keys and
 * attribute values that get reported. The public constants are values that callers pass in as
 * logout methods or screen names.
 */
package com.jalranex.android.boldapp.base.util;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;

public class Tracker{
    /**
     * Answers groups custom events by their exact name and attribute texts, so editing any of
     * these strings starts a separate series in the reports.
     */
    private static final String ARROW = "Arrow";
    private static final String CALENDAR_NAVIGATION = "Calendar navigation";
    private static final String CUSTOM_DATE = "Custom date";
    private static final String GO_TO_DATE = "Go to date";
    private static final String TODAY = "Today";
    private static final String METHOD = "Method";
    private static final String LOGOUT = "Logout";
    private static final String PERMISSION_REQUEST = "Permission Request";
    private static final String STATUS = "Status";
    private static final String NEW_REQUEST_STARTED = "New request started";
    private static final String SUCCESS = "Success";
    private static final String FAILED = "Failed";
    private static final String COMING_FROM = "Coming from";
    private static final String EXCHANGE_REQUEST = "Exchange request";
    private static final String PUSH_NOTIFICATION_RECEIVED = "Push notification received";
    private static final String APP_OPENED_FROM_PUSH = "App opened from push notification";
    /**
     * Values for trackLogout's method argument, recorded under the Method attribute of the Logout
     * event.
     */
    public static final String AUTO_LOGOUT = "Auto logout";
    public static final String USER_LOGOUT = "User logout";


    /**
     * Screen names that callers pass to trackContentView, where they are stored as the event's
     * content name.
     */
    public static final String SCREEN_LOGIN = "Login";
    public static final String SCREEN_COUNTERS = "Counters";
    public static final String SCREEN_PROFILE = "Profile";
    public static final String SCREEN_EXCHANGES_DETAIL = "Exchanges detail";
    public static final String SCREEN_EXCHANGES = "Exchanges";
    public static final String SCREEN_CALENDAR = "Calendar";
    public static final String SCREEN_CLOCKINGS = "Clockings";
    public static final String SCREEN_PERMISSIONS = "Permissions list";

    /**
     * Also used as a content name, but for a dialog rather than a full screen.
     */
    public static final String DIALOG_DAY_DETAIL = "Day detail dialog";

    /**
     * Holds no state; every instance simply forwards to the shared Answers instance.
     */
    public Tracker(){

    }

    public void trackLogin(boolean success){
        Answers.getInstance().logLogin(new LoginEvent().putSuccess(success));
    }

    public void trackLogout(String method){
        Answers.getInstance().logCustom(new CustomEvent(LOGOUT).putCustomAttribute(METHOD, method));
    }

    public void trackContentView(final String screen) {
        Answers.getInstance().logContentView(new ContentViewEvent().putContentName(screen));
    }

    /**
     * The start of a permission request also records the caller-supplied origin under Coming from.
     * The success and failed variants record only the status.
     */
    public void trackNewPermissionRequest(String comingFrom) {
        Answers.getInstance().logCustom(new CustomEvent(PERMISSION_REQUEST).putCustomAttribute(STATUS, NEW_REQUEST_STARTED)
        .putCustomAttribute(COMING_FROM, comingFrom));
    }

    public void trackNewPermissionRequestSuccess() {
        Answers.getInstance().logCustom(new CustomEvent(PERMISSION_REQUEST).putCustomAttribute(STATUS, SUCCESS));
    }

    public void trackNewPermissionRequestFailed() {
        Answers.getInstance().logCustom(new CustomEvent(PERMISSION_REQUEST).putCustomAttribute(STATUS, FAILED));
    }

    public void trackNewExchangeRequest() {
        Answers.getInstance().logCustom(new CustomEvent(EXCHANGE_REQUEST).putCustomAttribute(STATUS, NEW_REQUEST_STARTED));
    }

    public void trackNewExchangeRequestSuccess() {
        Answers.getInstance().logCustom(new CustomEvent(EXCHANGE_REQUEST).putCustomAttribute(STATUS, SUCCESS));
    }

    public void trackNewExchangeRequestFailed() {
        Answers.getInstance().logCustom(new CustomEvent(EXCHANGE_REQUEST).putCustomAttribute(STATUS, FAILED));
    }

    /**
     * Month changes via the arrows are logged with attribute Arrow set to Custom date. The two
     * go-to methods use the Go to date attribute with Custom date or Today, so all three share the
     * single Calendar navigation event name.
     */
    public void trackCalendarChangedMonth() {
        Answers.getInstance().logCustom(new CustomEvent(CALENDAR_NAVIGATION).putCustomAttribute(ARROW, CUSTOM_DATE));
    }

    public void trackCalendarGoToDate() {
        Answers.getInstance().logCustom(new CustomEvent(CALENDAR_NAVIGATION).putCustomAttribute(GO_TO_DATE, CUSTOM_DATE));
    }

    public void trackCalendarGoToToday() {
        Answers.getInstance().logCustom(new CustomEvent(CALENDAR_NAVIGATION).putCustomAttribute(GO_TO_DATE, TODAY));
    }

    /**
     * Push events carry no attributes, only the event name.
     */
    public void trackNewPushNotificationReceived() {
        Answers.getInstance().logCustom(new CustomEvent(PUSH_NOTIFICATION_RECEIVED));
    }

    public void trackAppOpenedFromPush() {
        Answers.getInstance().logCustom(new CustomEvent(APP_OPENED_FROM_PUSH));
    }
}
