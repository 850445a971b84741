/*
 * Stand-in for Firebase's FirebaseInstanceId (firebase-iid, which no registry here serves): the
 * push client's instance token. A plain stand-in: the token is made on this device, one per
 * process, where the real client gets it from Firebase's servers.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return token;
    }
}
