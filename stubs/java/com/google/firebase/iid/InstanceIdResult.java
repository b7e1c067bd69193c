/*
 * Stand-in for the Firebase instance id result: the push token that
 * FirebaseInstanceId.getInstanceId() answers on success.
 */
package com.google.firebase.iid;

public interface InstanceIdResult {

    String getToken();
}
