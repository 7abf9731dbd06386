/*
 * Stands in for Firestore's Query (not served): filters, order, limit and cursor run by the backend
 * stand-in; get() reads once, addSnapshotListener() delivers the first snapshot and then each change
 * (a long poll on a background thread), on the main looper.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.firebase.FirebaseHttp;

public class Query {
    public enum Direction {
        ASCENDING, DESCENDING
    }

    final FirebaseFirestore firestore;
    final String collection;
    private final JsonArray where;
    private final JsonArray orderBy;
    private final Long limit;
    private final JsonObject startAfter;

    Query(FirebaseFirestore firestore, String collection) {
        this(firestore, collection, new JsonArray(), new JsonArray(), null, null);
    }

    private Query(FirebaseFirestore firestore, String collection, JsonArray where, JsonArray orderBy, Long limit, JsonObject startAfter) {
        this.firestore = firestore;
        this.collection = collection;
        this.where = where;
        this.orderBy = orderBy;
        this.limit = limit;
        this.startAfter = startAfter;
    }

    public FirebaseFirestore getFirestore() {
        return firestore;
    }

    /**
     * Only a null or empty field is rejected here; Firestore also throws IllegalArgumentException
     * for an empty list given to in, not-in or array-contains-any, and for null compared with <,
     * <=, > or >=.
     */
    private Query filter(String field, String op, Object value) {
        if (field == null || field.isEmpty()) throw new IllegalArgumentException("Invalid field path.");
        JsonObject f = new JsonObject();
        f.addProperty("field", field);
        f.addProperty("op", op);
        f.add("value", Values.encode(value));
        JsonArray w = where.deepCopy();
        w.add(f);
        return new Query(firestore, collection, w, orderBy, limit, startAfter);
    }

    public Query whereEqualTo(String field, Object value) {
        return filter(field, "==", value);
    }

    public Query whereNotEqualTo(String field, Object value) {
        return filter(field, "!=", value);
    }

    public Query whereLessThan(String field, Object value) {
        return filter(field, "<", value);
    }

    public Query whereLessThanOrEqualTo(String field, Object value) {
        return filter(field, "<=", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return filter(field, ">", value);
    }

    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return filter(field, ">=", value);
    }

    public Query whereArrayContains(String field, Object value) {
        return filter(field, "array-contains", value);
    }

    public Query whereArrayContainsAny(String field, List<?> values) {
        return filter(field, "array-contains-any", values);
    }

    public Query whereIn(String field, List<?> values) {
        return filter(field, "in", values);
    }

    public Query whereNotIn(String field, List<?> values) {
        return filter(field, "not-in", values);
    }

    public Query orderBy(String field) {
        return orderBy(field, Direction.ASCENDING);
    }

    /**
     * An order added after a startAfter() cursor is accepted and leaves the cursor's values out of
     * step with the orders, where Firestore throws IllegalArgumentException once a cursor is set.
     */
    public Query orderBy(String field, Direction direction) {
        JsonObject o = new JsonObject();
        o.addProperty("field", field);
        o.addProperty("direction", direction.name());
        JsonArray ob = orderBy.deepCopy();
        ob.add(o);
        return new Query(firestore, collection, where, ob, limit, startAfter);
    }

    public Query limit(long limit) {
        if (limit <= 0) throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        return new Query(firestore, collection, where, orderBy, limit, startAfter);
    }

    /** Starts after this document: its values of the orderBy fields, then its id. */
    public Query startAfter(DocumentSnapshot snapshot) {
        if (!snapshot.exists()) throw new IllegalArgumentException("Can't use a DocumentSnapshot that doesn't exist for startAfter().");
        JsonObject cursor = new JsonObject();
        JsonArray values = new JsonArray();
        // An orderBy field missing from the snapshot goes into the cursor as null; Firestore
        // throws IllegalArgumentException for such a document instead.
        for (JsonElement o : orderBy) values.add(Values.encode(snapshot.get(o.getAsJsonObject().get("field").getAsString())));
        cursor.add("values", values);
        cursor.addProperty("id", snapshot.getId());
        return new Query(firestore, collection, where, orderBy, limit, cursor);
    }

    public Query startAfter(Object... fieldValues) {
        if (fieldValues.length == 1 && fieldValues[0] instanceof DocumentSnapshot) return startAfter((DocumentSnapshot) fieldValues[0]);
        if (fieldValues.length > orderBy.size())
            throw new IllegalArgumentException("Too many arguments provided to startAfter(). The number of arguments must be less than or equal to the number of orderBy() clauses.");
        JsonObject cursor = new JsonObject();
        cursor.add("values", Values.encode(Arrays.asList(fieldValues)));
        return new Query(firestore, collection, where, orderBy, limit, cursor);
    }

    JsonObject toJson() {
        JsonObject q = new JsonObject();
        q.addProperty("collection", collection);
        q.add("where", where);
        q.add("orderBy", orderBy);
        if (limit != null) q.addProperty("limit", limit);
        if (startAfter != null) q.add("startAfter", startAfter);
        return q;
    }

    List<QueryDocumentSnapshot> documents(JsonObject answer) {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        SnapshotMetadata meta = new SnapshotMetadata(false, false);
        for (JsonElement e : answer.getAsJsonArray("docs")) {
            JsonObject d = e.getAsJsonObject();
            docs.add(new QueryDocumentSnapshot(firestore, d.get("path").getAsString(), Values.decodeMap(d.getAsJsonObject("data")), meta));
        }
        return docs;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> tcs = new TaskCompletionSource<>();
        JsonObject body = toJson();
        FirebaseHttp.EXECUTOR.execute(() -> {
            try {
                List<QueryDocumentSnapshot> docs = documents(firestore.call("query", body, null));
                List<DocumentChange> changes = new ArrayList<>();
                for (int i = 0; i < docs.size(); i++) changes.add(new DocumentChange(docs.get(i), DocumentChange.Type.ADDED, -1, i));
                tcs.setResult(new QuerySnapshot(this, docs, changes, new SnapshotMetadata(false, false)));
            } catch (FirebaseFirestoreException e) {
                tcs.setException(e);
            } catch (RuntimeException e) {
                tcs.setException(new FirebaseFirestoreException(String.valueOf(e.getMessage()), FirebaseFirestoreException.Code.INTERNAL, e));
            }
        });
        return tcs.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return new Watch.OfQuery(this, listener).start();
    }
}
