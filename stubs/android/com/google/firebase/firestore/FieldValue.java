/*
 * Stands in for Firestore's FieldValue (not served): sentinel values the backend stand-in applies when it
 * writes (server timestamp, delete, increment, array union and remove).
 */
package com.google.firebase.firestore;

import com.google.gson.JsonObject;

/**
 * Each call builds a fresh sentinel, sent as an "__op__" JSON object; the SDK reuses single delete
 * and serverTimestamp instances.
 */
public abstract class FieldValue {
    FieldValue() {
    }

    abstract JsonObject json();

    private static FieldValue op(String name, String key, Object arg) {
        return new FieldValue() {
            @Override
            JsonObject json() {
                JsonObject o = new JsonObject();
                o.addProperty("__op__", name);
                if (key != null) o.add(key, Values.encode(arg));
                return o;
            }
        };
    }

    public static FieldValue delete() {
        return op("delete", null, null);
    }

    public static FieldValue serverTimestamp() {
        return op("serverTimestamp", null, null);
    }

    public static FieldValue increment(long l) {
        return op("increment", "by", l);
    }

    public static FieldValue increment(double l) {
        return op("increment", "by", l);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return op("arrayUnion", "values", elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return op("arrayRemove", "values", elements);
    }
}
