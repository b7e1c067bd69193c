/*
 * Stand-in for the Answers login event: records whether a login succeeded, logged by
 * Answers.logLogin.
 */
package com.crashlytics.android.answers;

public class LoginEvent {

    private boolean success;

    public LoginEvent putSuccess(boolean success) {
        this.success = success;
        return this;
    }

    @Override
    public String toString() {
        return "LoginEvent success=" + success;
    }
}
