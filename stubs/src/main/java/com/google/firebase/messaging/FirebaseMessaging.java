/*
 * Stand-in for Firebase Messaging: its AAR does not resolve under Maven and its push server can't be had here, so every
 * token or topic request completes unsuccessfully, as it would with no connection to that server.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        return new Task<>(null, new java.io.IOException("no push server"));
    }

    public Task<Void> subscribeToTopic(String topic) {
        return new Task<>(null, new java.io.IOException("no push server for topic " + topic));
    }
}
