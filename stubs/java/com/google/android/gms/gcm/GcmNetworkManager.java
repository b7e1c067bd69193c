/*
 * Stand-in for the GCM Network Manager (the Play services scheduler, which needs the Google Play
 * services app): schedule() sets a repeating AlarmManager alarm every period of the task that
 * starts the task's GcmTaskService with action "com.google.android.gms.gcm.ACTION_TASK_READY" and
 * the tag as the string extra "tag". One alarm per tag; updateCurrent false keeps an alarm already
 * set for the tag. The task's result is only logged by GcmTaskService: a periodic task runs again
 * at its next alarm whatever it answered.
 */
package com.google.android.gms.gcm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class GcmNetworkManager {

    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_RESCHEDULE = 1;
    public static final int RESULT_FAILURE = 2;

    private final Context context;

    private GcmNetworkManager(Context context) {
        this.context = context;
    }

    public static GcmNetworkManager getInstance(Context context) {
        return new GcmNetworkManager(context.getApplicationContext());
    }

    public void schedule(PeriodicTask task) {
        Intent intent = new Intent(GcmTaskService.ACTION_TASK_READY)
                .setClassName(context, task.serviceName)
                .putExtra(GcmTaskService.EXTRA_TAG, task.tag);
        // The tag is the request code, so each tag has its own PendingIntent and alarm.
        int requestCode = task.tag.hashCode();
        if (!task.updateCurrent && PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null) {
            return;
        }
        PendingIntent operation = PendingIntent.getService(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long periodMillis = task.periodSeconds * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + periodMillis, periodMillis, operation);
    }
}
