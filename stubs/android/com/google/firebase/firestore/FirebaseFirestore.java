/*
 * Stands in for Firestore's FirebaseFirestore (not served): documents live in the backend stand-in
 * (stubs/server, /firebase/firestore/...), reached over HTTP at the app's FirebaseOptions.databaseUrl.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.firebase.FirebaseHttp;

public class FirebaseFirestore {
    private static final Map<FirebaseApp, FirebaseFirestore> INSTANCES = new WeakHashMap<>();

    private final FirebaseApp app;
    private FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder().build();

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseFirestore getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseFirestore getInstance(FirebaseApp app) {
        return FirebaseHttp.forApp(INSTANCES, app, FirebaseFirestore::getApp, FirebaseFirestore::new);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public FirebaseFirestoreSettings getFirestoreSettings() {
        return settings;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
        if (settings == null) throw new NullPointerException("Provided settings must not be null.");
        this.settings = settings;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, Values.path(collectionPath, false));
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(this, Values.path(documentPath, true));
    }

    public WriteBatch batch() {
        return new WriteBatch(this);
    }

    /** False once its FirebaseApp is gone (deleted, or cleared with the process's apps): its listeners end then. */
    boolean live() {
        for (FirebaseApp a : FirebaseApp.getApps(app.getApplicationContext())) if (a == app) return true;
        return false;
    }

    /** A blocking call to the server; failures become FirebaseFirestoreExceptions. */
    JsonObject call(String path, JsonObject body, HttpURLConnection[] holder) throws FirebaseFirestoreException {
        JsonObject answer;
        try {
            answer = FirebaseHttp.post(app, "/firestore/" + path, body, holder);
        } catch (FirebaseHttp.Failure f) {
            throw new FirebaseFirestoreException(f.getMessage(), Values.code(f.status, f.code));
        } catch (IOException | JsonParseException e) {
            throw new FirebaseFirestoreException("Failed to reach the Firestore backend: " + e.getMessage(), FirebaseFirestoreException.Code.UNAVAILABLE, e);
        }
        // Every answer carries the store's version; one cut short (the server stopping) is no answer.
        if (!answer.has("version")) throw new FirebaseFirestoreException("The Firestore backend gave no answer.", FirebaseFirestoreException.Code.UNAVAILABLE);
        return answer;
    }

    /** Sends writes as one atomic commit. */
    Task<Void> commit(JsonArray writes) {
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        JsonObject body = new JsonObject();
        body.add("writes", writes);
        FirebaseHttp.EXECUTOR.execute(() -> {
            try {
                call("commit", body, null);
                tcs.setResult(null);
            } catch (FirebaseFirestoreException e) {
                tcs.setException(e);
            }
        });
        return tcs.getTask();
    }
}
