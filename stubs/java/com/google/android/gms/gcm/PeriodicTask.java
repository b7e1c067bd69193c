/*
 * Stand-in for the GCM Network Manager periodic task: a task run every period seconds, built with
 * PeriodicTask.Builder and handed to GcmNetworkManager.schedule. The flex, the persistence across
 * reboots and the required network are accepted but not enforced here (the alarm is inexact,
 * which leaves the slack to the system).
 */
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    final long periodSeconds;

    private PeriodicTask(String serviceName, String tag, boolean updateCurrent, long periodSeconds) {
        super(serviceName, tag, updateCurrent);
        this.periodSeconds = periodSeconds;
    }

    public static class Builder {

        private String serviceName;
        private String tag;
        private boolean updateCurrent;
        private long periodSeconds;

        public Builder setService(Class<? extends GcmTaskService> service) {
            serviceName = service.getName();
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setPeriod(long periodSeconds) {
            this.periodSeconds = periodSeconds;
            return this;
        }

        public Builder setFlex(long flexSeconds) {
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            this.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            return this;
        }

        public PeriodicTask build() {
            return new PeriodicTask(serviceName, tag, updateCurrent, periodSeconds);
        }
    }
}
