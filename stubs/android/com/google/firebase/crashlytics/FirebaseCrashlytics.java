// Stand-in for Firebase Crashlytics (not served): no crash reports are sent from here, so the user
// id they would carry is dropped.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String identifier) {
    }
}
