/*
 * Stand-in for the GCM Network Manager task service (the Play services scheduler, which needs the
 * Google Play services app): the service that GcmNetworkManager's alarm starts with action
 * "com.google.android.gms.gcm.ACTION_TASK_READY" and the task's tag as the string extra "tag".
 * onStartCommand runs onRunTask(new TaskParams(tag)) for the intent's tag on a new thread, off the
 * main thread, then stops the service (stopSelf(startId)).
 */
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class GcmTaskService extends Service {

    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";

    static final String EXTRA_TAG = "tag";

    private static final String TAG = "GcmTaskService";

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(EXTRA_TAG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = onRunTask(new TaskParams(tag));
                    Log.i(TAG, "Task " + tag + " finished with result " + result);
                } finally {
                    stopSelf(startId);
                }
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
