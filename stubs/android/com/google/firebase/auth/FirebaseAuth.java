/*
 * Stands in for Firebase Auth's FirebaseAuth (not served): custom-token sign-in against the backend
 * stand-in (POST /firebase/auth/signInWithCustomToken with the token from jobs/token or chat/token); the
 * signed-in user's id token is sent by the Firestore and Storage stand-ins of the same FirebaseApp.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;

import stubs.firebase.FirebaseHttp;

public class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new WeakHashMap<>();

    private final FirebaseApp app;
    private volatile FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return FirebaseHttp.forApp(INSTANCES, app, FirebaseAuth::getApp, FirebaseAuth::new);
    }

    public FirebaseApp getApp() {
        return app;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithCustomToken(String token) {
        TaskCompletionSource<AuthResult> tcs = new TaskCompletionSource<>();
        FirebaseHttp.EXECUTOR.execute(() -> {
            try {
                JsonObject body = new JsonObject();
                body.addProperty("token", token);
                JsonObject answer = FirebaseHttp.post(app, "/auth/signInWithCustomToken", body, null);
                FirebaseUser user = new FirebaseUser(answer.get("uid").getAsString(), answer.get("idToken").getAsString());
                currentUser = user;
                tcs.setResult(() -> user);
            } catch (FirebaseHttp.Failure f) {
                // Only the codes USER_NOT_FOUND and USER_DISABLED become a
                // FirebaseAuthInvalidUserException. Every other server code, including a bad
                // token, stays a plain FirebaseAuthException, whereas Firebase Auth gives a
                // FirebaseAuthInvalidCredentialsException for an invalid custom token.
                tcs.setException("USER_NOT_FOUND".equals(f.code) || "USER_DISABLED".equals(f.code)
                        ? new FirebaseAuthInvalidUserException("ERROR_" + f.code, f.getMessage())
                        : new FirebaseAuthException("ERROR_" + (f.code == null ? "INTERNAL_ERROR" : f.code), f.getMessage()));
            } catch (IOException e) {
                tcs.setException(new FirebaseNetworkException("A network error has occurred: " + e.getMessage()));
            }
        });
        return tcs.getTask();
    }

    public void signOut() {
        currentUser = null;
    }
}
