/*
 * Stand-in for WebEngage's user interface: it records which user is logged in and sends nothing.
 */
package com.webengage.sdk.android;

public class User {

    private String userId;

    User() {
    }

    public synchronized void login(String userId) {
        this.userId = userId;
    }

    public synchronized void logout() {
        userId = null;
    }

    /** The id given to the last login, or null when logged out. */
    public synchronized String getUserId() {
        return userId;
    }
}
