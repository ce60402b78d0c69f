/*
 * Stand-in for Firebase Performance's URL-connection wrapper: it measures nothing and hands the
 * connection back as it is.
 */
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {

    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
