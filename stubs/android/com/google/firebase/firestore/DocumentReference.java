/*
 * Stands in for Firestore's DocumentReference (not served): reads, writes and listens to one document
 * kept by the backend stand-in.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import stubs.firebase.FirebaseHttp;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;

    DocumentReference(FirebaseFirestore firestore, String path) {
        this.firestore = firestore;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public String getPath() {
        return path;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    public CollectionReference getParent() {
        return new CollectionReference(firestore, path.substring(0, path.lastIndexOf('/')));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(firestore, Values.path(path + "/" + collectionPath, false));
    }

    static JsonObject write(String op, String path, JsonObject data, boolean merge) {
        JsonObject w = new JsonObject();
        w.addProperty("op", op);
        w.addProperty("path", path);
        if (data != null) w.add("data", data);
        if (merge) w.addProperty("merge", true);
        return w;
    }

    static JsonObject updateData(Map<String, Object> fields) {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Object> e : fields.entrySet()) data.add(e.getKey(), Values.encode(e.getValue()));
        return data;
    }

    static Map<String, Object> pairs(String field, Object value, Object... more) {
        if (more.length % 2 != 0) throw new IllegalArgumentException("Missing value in call to update(). There must be an even number of arguments that alternate between field names and values");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(field, value);
        // Anything in a field-name position is turned into its string form, whereas Firestore
        // throws IllegalArgumentException for an argument that is neither a String nor a
        // FieldPath.
        for (int i = 0; i < more.length; i += 2) m.put(String.valueOf(more[i]), more[i + 1]);
        return m;
    }

    private Task<Void> commit(JsonObject write) {
        JsonArray writes = new JsonArray();
        writes.add(write);
        return firestore.commit(writes);
    }

    public Task<Void> set(Object data) {
        return commit(write("set", path, Values.encodeData(data), false));
    }

    public Task<Void> set(Object data, SetOptions options) {
        // Any non-null SetOptions is sent as a plain merge, so SetOptions.mergeFields limits
        // nothing here, whereas Firestore would write only the named fields.
        return commit(write("set", path, Values.encodeData(data), options != null));
    }

    public Task<Void> update(Map<String, Object> data) {
        return commit(write("update", path, updateData(data), false));
    }

    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        return update(pairs(field, value, moreFieldsAndValues));
    }

    public Task<Void> delete() {
        return commit(write("delete", path, null, false));
    }

    DocumentSnapshot snapshot(JsonObject answer) {
        JsonElement data = answer.get("data");
        return new DocumentSnapshot(firestore, path, data == null || data.isJsonNull() ? null : Values.decodeMap(data.getAsJsonObject()),
                new SnapshotMetadata(false, false));
    }

    JsonObject request() {
        JsonObject body = new JsonObject();
        body.addProperty("path", path);
        return body;
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> tcs = new TaskCompletionSource<>();
        FirebaseHttp.EXECUTOR.execute(() -> {
            try {
                tcs.setResult(snapshot(firestore.call("get", request(), null)));
            } catch (FirebaseFirestoreException e) {
                tcs.setException(e);
            }
        });
        return tcs.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        return new Watch.OfDocument(this, listener).start();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DocumentReference && ((DocumentReference) o).path.equals(path) && ((DocumentReference) o).firestore == firestore;
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return "DocumentReference{" + path + "}";
    }
}
