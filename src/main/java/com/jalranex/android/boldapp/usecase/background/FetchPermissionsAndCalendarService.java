/*
 * GcmNetworkManager task that, for a saved user, downloads the user's permissions and the current
 * year's calendar events. It stores the events and posts notifications for permissions whose
 * status differs from the saved copy. onRunTask first sets up the notification state the fetches
 * rely on: the text helper, the large icon and a PendingIntent to PermissionActivity. If either
 * fetch fails, it logs in once and retries both, and asks to be rescheduled if the retry fails
 * too. Notified permission IDs are recorded in preferences so that a change is announced only
 * once.
 */
package com.jalranex.android.boldapp.usecase.background;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.fewlaps.prettystrings.PrettyString;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.jalranex.android.boldapp.R;
import com.jalranex.android.boldapp.usecase.permission.PermissionActivity;
import com.jalranex.android.boldapp.utils.DateFormats;
import com.jalranex.android.boldapp.utils.Flavors;
import com.jalranex.android.boldapp.utils.Logger;
import com.jalranex.android.boldapp.utils.PrefsManager;
import com.jalranex.boldapp.api.APIClient;
import com.jalranex.boldapp.api.bean.User;
import com.jalranex.boldapp.api.bean.calendar.CalendarEvent;
import com.jalranex.boldapp.api.bean.permission.Permission;
import com.jalranex.boldapp.api.bean.permission.PermissionsList;

import io.fabric.sdk.android.Fabric;

import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTime;

public class FetchPermissionsAndCalendarService extends GcmTaskService {

    /**
     * Fixed ID for the summary notification, so a later summary replaces the earlier one instead
     * of stacking.
     */
    private static final int DEFAULT_PERMISSIONS_NOTIFICATION_ID = 1212;
    /**
     * Range arguments passed to getPermissionsList; only permissions returned for this range are
     * compared against the saved list.
     */
    private static final int FIRST_PERMISSION = 0;
    private static final int LAST_PERMISSION = 30;
    /**
     * These three fields are set in onRunTask before the fetches and read by the notification
     * builders, so the notification methods must only run after that setup.
     */
    private PrettyString prettyString;
    private Bitmap icon;
    private PendingIntent pendingIntent;

    @Override
    public int onRunTask(TaskParams taskParams) {
        // The task may run before Fabric has been set up in this process; initializing it here
        // lets Crashlytics.logException below report failures.
        if (!Fabric.isInitialized()) {
            Fabric.with(this, new Crashlytics());
        }

        User user = PrefsManager.loadUser(this);

        // With no saved user there is nothing to fetch, and the task still returns success, so it
        // is not rescheduled.
        if(user != null) {
            prettyString = new PrettyString();
            icon = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            APIClient client = Flavors.getAPIClient(this);

            // withDate keeps the current time of day, so both bounds carry the current clock time
            // on the first and the last day of this year.
            int currentYear = new DateTime(System.currentTimeMillis()).getYear();
            DateTime firstDayTemp = new DateTime().withDate(currentYear, 1, 1);
            DateTime lastDayTemp = new DateTime().withDate(currentYear, 12, 31);

            Intent intent = new Intent(this, PermissionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // One PendingIntent is shared by every notification posted in this run, so it is not
            // one-shot: tapping one notification leaves the others working.
            pendingIntent = PendingIntent.getActivity(this, 0, intent, 0);

            // Any exception from either fetch triggers the retry, even if the permissions step
            // already succeeded. IDs notified in the first attempt are already recorded, so the
            // retry does not announce them again.
            try{
                fetchPermissions(user, client);
                fetchCalendarEvents(user, client, firstDayTemp, lastDayTemp);
            }catch (Exception e){
                // Session may have expired: log in again and retry once
                try{
                    login(user, client);
                    fetchPermissions(user, client);
                    fetchCalendarEvents(user, client, firstDayTemp, lastDayTemp);
                }catch (Exception e1){
                    // Only the first failure is logged. RESULT_RESCHEDULE asks GcmNetworkManager
                    // to run the task again later.
                    Crashlytics.logException(e);
                    return GcmNetworkManager.RESULT_RESCHEDULE;
                }
            }
        }
        return GcmNetworkManager.RESULT_SUCCESS;
    }

    @NonNull
    private User login(User user, APIClient client) throws Exception {
        // The password is copied onto the user returned by client.login, so the stored user can
        // log in again on a later run.
        String password = user.getPassword();
        Logger.logTokenSendedToServer(client.getCurrentToken());
        user = client.login(user.getUser(), user.getPassword());
        user.setPassword(password);
        PrefsManager.saveUser(this, user);
        return user;
    }

    private void fetchPermissions(User user, APIClient client) throws Exception {
        PermissionsList permissionsSaved = PrefsManager.loadSavedPermissions(this);
        PermissionsList permissionsFetched = client.getPermissionsList(user, FIRST_PERMISSION, LAST_PERMISSION);
        // client.myUser may carry a renewed session after the request, so it is persisted before
        // the comparison continues.
        PrefsManager.saveUserIfChangedSession(this, client.myUser);
        PermissionsList permissionsUpdatedStatus = getPermissionsWithUpdatedStatus(permissionsFetched, permissionsSaved);
        // One or two changes get one notification each; three or more collapse into the single
        // summary notification.
        if(permissionsUpdatedStatus.size()>0){
            if(permissionsUpdatedStatus.size()<3){
                for(Permission permission : permissionsUpdatedStatus){
                    showSinglePermissionNotification(permission);
                }
            }else{
                showDefaultPermissionNotification();
            }
            // Every changed permission is recorded as notified, even when only the summary was
            // shown.
            for(Permission permission : permissionsUpdatedStatus){
                PrefsManager.addNotifiedPermission(this, permission.getID());
            }
        }
    }

    private PermissionsList getPermissionsWithUpdatedStatus(PermissionsList permissionsFetched, PermissionsList permissionsSaved) {
        PermissionsList permissionsUpdated = new PermissionsList();
        List<Integer> versionsNotified = PrefsManager.getNotifiedPermissions(this);
        // Without a saved list there is nothing to compare, so nothing is reported. A fetched
        // permission counts when a saved one has the same ID and a different status, and its ID
        // has never been notified before.
        if(permissionsSaved!=null && !permissionsSaved.isEmpty()) {
            for (Permission permissionFetched : permissionsFetched) {
                for (Permission permissionSaved : permissionsSaved) {
                    if (permissionFetched.getID() == permissionSaved.getID() &&
                            permissionFetched.getStatus() != permissionSaved.getStatus() &&
                            !versionsNotified.contains(permissionFetched.getID())) {
                        permissionsUpdated.add(permissionFetched);
                    }
                }
            }
        }
        return permissionsUpdated;
    }

    private void showSinglePermissionNotification(Permission permission) {
        // The text is the capitalized name, a space, the start date in DAY_MONTH format, and then
        // the status phrase.
        DateTime dateTime = new DateTime(permission.getStartDate());
        String date = dateTime.toString(DateFormats.DAY_MONTH);
        String name = permission.getName();
        name = prettyString.capitalizeFirstChar(name);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_notification_permissions)
                .setLargeIcon(icon)
                .setContentIntent(pendingIntent)
                .setDefaults(Notification.DEFAULT_ALL);
        // Status 1 uses the strings named for denial and status 2 those named for approval. Any
        // other status posts the notification without a title or text.
        if(permission.getStatus() == 1){
            name+=" "+date+getString(R.string.permission_has_been_denied);
            builder.setContentTitle(getString(R.string.single_permission_notification_title_denied));
            builder.setContentText(name);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(name));
        } else if(permission.getStatus() == 2){
            name+=" "+date+getString(R.string.permission_has_been_accepted);
            builder.setContentTitle(getString(R.string.single_permission_notification_title_approved));
            builder.setContentText(name);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(name));
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        // The permission ID serves as the notification ID, so a newer notification for the same
        // permission replaces the older one.
        notificationManager.notify(permission.getID(), builder.build());
    }

    private void showDefaultPermissionNotification() {
        String text = getString(R.string.default_permissions_notification_text);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
            .setContentTitle(getString(R.string.app_name))
            .setContentText(text)
            .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setSmallIcon(R.drawable.ic_notification_permissions)
            .setContentIntent(pendingIntent)
            .setDefaults(Notification.DEFAULT_ALL);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(DEFAULT_PERMISSIONS_NOTIFICATION_ID, builder.build());
    }


    /**
     * The events map is stored through saveEvents only after any session change has been
     * persisted.
     */
    private void fetchCalendarEvents(User user, APIClient client, DateTime firstDay, DateTime lastDay) throws Exception {
        HashMap<String, List<CalendarEvent>> eventsMap = client.getCalendarEventsMap(user, firstDay, lastDay);
        PrefsManager.saveUserIfChangedSession(this, client.myUser);
        PrefsManager.saveEvents(this, eventsMap);
    }
}
