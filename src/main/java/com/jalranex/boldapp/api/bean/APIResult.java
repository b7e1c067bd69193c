package com.jalranex.boldapp.api.bean;

/**
 * Result of a request made through HttpUtil.getJsonWithReconnect: the raw body of the answer and
 * the user it was made with, which is replaced by the new one after a transparent re-login.
 */
public class APIResult {
    private User user;
    private String stringResult;

    public APIResult(User currentUser) {
        this.user = currentUser;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getStringResult() {
        return stringResult;
    }

    public void setStringResult(String stringResult) {
        this.stringResult = stringResult;
    }
}
