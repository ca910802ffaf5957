/*
 * Stand-in for Firebase Instance ID (com.google.firebase.iid), which no registry here serves and whose
 * tokens come from Google's servers: this app's token is made once at random and given on every call.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
