/*
 * Stands in for Firebase Storage's FirebaseStorage (not served): files kept by the backend stand-in
 * (/firebase/storage/o), reached at the app's FirebaseOptions.databaseUrl.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.util.Map;
import java.util.WeakHashMap;

import stubs.firebase.FirebaseHttp;

public class FirebaseStorage {
    private static final Map<FirebaseApp, FirebaseStorage> INSTANCES = new WeakHashMap<>();

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseStorage getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseStorage getInstance(FirebaseApp app) {
        return FirebaseHttp.forApp(INSTANCES, app, FirebaseStorage::getApp, FirebaseStorage::new);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    public StorageReference getReference(String location) {
        // An empty location gives the root reference in this stub, because child("") adds no
        // segment, unlike Firebase, which rejects an empty location with IllegalArgumentException.
        return getReference().child(location);
    }
}
