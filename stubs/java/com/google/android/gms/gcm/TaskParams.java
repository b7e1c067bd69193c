/*
 * Stand-in for the GCM Network Manager task parameters: the tag of the task being run, passed to
 * GcmTaskService.onRunTask.
 */
package com.google.android.gms.gcm;

public class TaskParams {

    private final String tag;

    public TaskParams(String tag) {
        this.tag = tag;
    }
}
