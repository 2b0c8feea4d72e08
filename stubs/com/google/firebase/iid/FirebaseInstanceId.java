// Stand-in for FirebaseInstanceId of Firebase iid (not served): there is no Google service here to give a token.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    public static final FirebaseInstanceId instance = new FirebaseInstanceId();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    /** No token has been issued, so null, as before the first registration. */
    public String getToken() {
        return null;
    }
}
