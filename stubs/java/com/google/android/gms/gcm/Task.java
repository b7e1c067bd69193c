/*
 * Stand-in for the GCM Network Manager task description (the Play services scheduler, which needs
 * the Google Play services app): which GcmTaskService runs the task, under which tag, and whether
 * it replaces a task already scheduled with that tag. See PeriodicTask and GcmNetworkManager.
 */
package com.google.android.gms.gcm;

public abstract class Task {

    public static final int NETWORK_STATE_CONNECTED = 0;

    final String serviceName;
    final String tag;
    final boolean updateCurrent;

    Task(String serviceName, String tag, boolean updateCurrent) {
        this.serviceName = serviceName;
        this.tag = tag;
        this.updateCurrent = updateCurrent;
    }
}
