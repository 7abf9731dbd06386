/*
 * Stands in for Firestore's CollectionReference (not served): a collection path; its documents and add().
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

/**
 * Auto ids are 20 letters or digits, as in Firestore; add() fails with whatever error set() gives,
 * where the SDK would keep the write pending offline.
 */
public class CollectionReference extends Query {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    CollectionReference(FirebaseFirestore firestore, String path) {
        super(firestore, path);
    }

    public String getId() {
        return collection.substring(collection.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return collection;
    }

    public DocumentReference getParent() {
        int slash = collection.lastIndexOf('/');
        return slash < 0 ? null : new DocumentReference(firestore, collection.substring(0, slash));
    }

    /** A new document with an automatic id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) id.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        return document(id.toString());
    }

    public DocumentReference document(String documentPath) {
        return new DocumentReference(firestore, Values.path(collection + "/" + documentPath, true));
    }

    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        TaskCompletionSource<DocumentReference> tcs = new TaskCompletionSource<>();
        ref.set(data).addOnCompleteListener(stubs.firebase.FirebaseHttp.EXECUTOR, t -> {
            if (t.isSuccessful()) tcs.setResult(ref);
            else tcs.setException(t.getException());
        });
        return tcs.getTask();
    }
}
