/*
 * Stand-in for Firebase's FirebaseInstanceId: hands out a push token made locally (a random UUID
 * kept for the life of the process) instead of one issued by the cloud service.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private final String mToken = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public String getToken() {
        return mToken;
    }
}
