/*
 * Stand-in for the Firebase instance id service, which gets the push token from the push server.
 * No push server is reachable here, so getInstanceId() answers a failed Task (the real
 * play-services-tasks Task) and deleteInstanceId() throws, as the real service does offline.
 * A token can still reach the app through FirebaseMessagingService's new-token intent.
 */
package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseInstanceId {

    private static final String NO_SERVER = "SERVICE_NOT_AVAILABLE: no push server is reachable";

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return Tasks.forException(new IOException(NO_SERVER));
    }

    public void deleteInstanceId() throws IOException {
        throw new IOException(NO_SERVER);
    }
}
