/*
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the cloud service can't be reached
 * here). It makes one registration token on this device, keeps it for the life of the process and
 * records the topics the app subscribes to. Nothing is sent anywhere.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private String token;
    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /** Completes at once with this device's token, made on the first call and kept after it. */
    public synchronized Task<String> getToken() {
        if (token == null) {
            newToken();
        }
        return Tasks.forResult(token);
    }

    /** Replaces the kept token with a fresh one, as a token refresh does. */
    synchronized String newToken() {
        token = UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
        return token;
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        topics.add(topic);
        return Tasks.forResult(null);
    }

    /** The topics subscribed so far, in order. */
    public synchronized List<String> getSubscribedTopics() {
        return new ArrayList<>(topics);
    }
}
