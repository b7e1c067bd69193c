/*
 * Stand-in for the Answers content view event: records the name of the viewed content, logged by
 * Answers.logContentView.
 */
package com.crashlytics.android.answers;

public class ContentViewEvent {

    private String contentName;

    public ContentViewEvent putContentName(String contentName) {
        this.contentName = contentName;
        return this;
    }

    @Override
    public String toString() {
        return "ContentViewEvent " + contentName;
    }
}
