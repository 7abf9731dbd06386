/*
 * Stands in for Firestore's WriteBatch (not served): writes collected and committed atomically by the
 * backend stand-in.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.gson.JsonArray;

import java.util.Map;

public class WriteBatch {
    private final FirebaseFirestore firestore;
    private final JsonArray writes = new JsonArray();
    private boolean committed;

    WriteBatch(FirebaseFirestore firestore) {
        this.firestore = firestore;
    }

    private void check() {
        if (committed) throw new IllegalStateException("A write batch can no longer be used after commit() has been called.");
    }

    public WriteBatch set(DocumentReference ref, Object data) {
        check();
        writes.add(DocumentReference.write("set", ref.getPath(), Values.encodeData(data), false));
        return this;
    }

    public WriteBatch set(DocumentReference ref, Object data, SetOptions options) {
        check();
        // A null options is taken as a plain overwrite, where Firestore's WriteBatch throws
        // NullPointerException for it.
        writes.add(DocumentReference.write("set", ref.getPath(), Values.encodeData(data), options != null));
        return this;
    }

    public WriteBatch update(DocumentReference ref, Map<String, Object> data) {
        check();
        writes.add(DocumentReference.write("update", ref.getPath(), DocumentReference.updateData(data), false));
        return this;
    }

    public WriteBatch update(DocumentReference ref, String field, Object value, Object... moreFieldsAndValues) {
        return update(ref, DocumentReference.pairs(field, value, moreFieldsAndValues));
    }

    public WriteBatch delete(DocumentReference ref) {
        check();
        writes.add(DocumentReference.write("delete", ref.getPath(), null, false));
        return this;
    }

    public Task<Void> commit() {
        check();
        committed = true;
        return firestore.commit(writes);
    }
}
