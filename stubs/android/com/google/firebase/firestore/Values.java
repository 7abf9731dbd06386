/*
 * Helper of the Firestore stand-in: paths, error codes, and the JSON form of Firestore values shared with
 * the backend stand-in (integers as longs, decimals as doubles, {"__time__": ISO} for timestamps,
 * {"__op__": ...} for FieldValue operations).
 */
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class Values {
    private Values() {
    }

    static String path(String path, boolean document) {
        if (path == null) throw new NullPointerException("Provided path must not be null.");
        String p = path;
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.isEmpty() || p.contains("//") || (p.split("/").length % 2 == 0) != document)
            throw new IllegalArgumentException("Invalid " + (document ? "document" : "collection") + " reference: " + path);
        return p;
    }

    static FirebaseFirestoreException.Code code(int status, String code) {
        if (code != null) try {
            return FirebaseFirestoreException.Code.valueOf(code);
        } catch (IllegalArgumentException ignored) {
        }
        switch (status) {
            case 400: return FirebaseFirestoreException.Code.INVALID_ARGUMENT;
            case 401: return FirebaseFirestoreException.Code.UNAUTHENTICATED;
            case 403: return FirebaseFirestoreException.Code.PERMISSION_DENIED;
            case 404: return FirebaseFirestoreException.Code.NOT_FOUND;
            case 503: return FirebaseFirestoreException.Code.UNAVAILABLE;
            default: return FirebaseFirestoreException.Code.INTERNAL;
        }
    }

    private static SimpleDateFormat iso() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static JsonObject time(Date date) {
        JsonObject o = new JsonObject();
        // Only milliseconds are written, so any part of a Timestamp finer than a millisecond is
        // lost, where Firestore keeps microseconds.
        o.addProperty("__time__", iso().format(date));
        return o;
    }

    static JsonElement encode(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) return new JsonPrimitive(((Number) v).longValue());
        if (v instanceof Float || v instanceof Double) return new JsonPrimitive(((Number) v).doubleValue());
        if (v instanceof Timestamp) return time(((Timestamp) v).toDate());
        if (v instanceof Date) return time((Date) v);
        if (v instanceof FieldValue) return ((FieldValue) v).json();
        if (v instanceof Enum) return new JsonPrimitive(((Enum<?>) v).name());
        if (v instanceof Map) {
            JsonObject o = new JsonObject();
            // Map keys of any type are turned into strings here, while Firestore accepts only
            // String keys and throws IllegalArgumentException for others.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) o.add(String.valueOf(e.getKey()), encode(e.getValue()));
            return o;
        }
        if (v instanceof Collection || v instanceof Object[]) {
            JsonArray a = new JsonArray();
            for (Object x : v instanceof Collection ? (Collection<?>) v : java.util.Arrays.asList((Object[]) v)) a.add(encode(x));
            return a;
        }
        // A DocumentReference value is rejected here, though Firestore stores references as field
        // values.
        if (v instanceof DocumentReference || v instanceof Number || v instanceof CharSequence || v.getClass().isArray())
            throw new IllegalArgumentException("Unsupported value type: " + v.getClass().getName());
        return encode(bean(v));
    }

    /** A plain object as a map of its public getters and fields, as Firestore maps custom classes. */
    private static Map<String, Object> bean(Object v) {
        // Annotations such as @Exclude and @PropertyName are not read here, unlike Firestore's
        // mapper, so every public getter and field is written under its own derived name.
        Map<String, Object> m = new LinkedHashMap<>();
        try {
            for (Field f : v.getClass().getFields())
                if (!Modifier.isStatic(f.getModifiers())) m.put(f.getName(), f.get(v));
            for (Method g : v.getClass().getMethods()) {
                String n = g.getName();
                if (g.getParameterTypes().length != 0 || Modifier.isStatic(g.getModifiers()) || n.equals("getClass")) continue;
                String prop = n.startsWith("get") && n.length() > 3 ? n.substring(3) : n.startsWith("is") && n.length() > 2 ? n.substring(2) : null;
                if (prop != null) m.put(Character.toLowerCase(prop.charAt(0)) + prop.substring(1), g.invoke(v));
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Could not serialize object of type " + v.getClass().getName(), e);
        }
        return m;
    }

    static JsonObject encodeData(Object data) {
        if (data == null) throw new NullPointerException("Provided data must not be null.");
        JsonElement e = encode(data);
        if (!e.isJsonObject()) throw new IllegalArgumentException("Data must be a map or an object.");
        return e.getAsJsonObject();
    }

    static Object decode(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) {
            JsonPrimitive p = e.getAsJsonPrimitive();
            if (p.isBoolean()) return p.getAsBoolean();
            if (p.isString()) return p.getAsString();
            String text = p.getAsString();
            return text.indexOf('.') >= 0 || text.indexOf('e') >= 0 || text.indexOf('E') >= 0 ? (Object) p.getAsDouble() : (Object) p.getAsLong();
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(decode(x));
            return l;
        }
        JsonObject o = e.getAsJsonObject();
        if (o.size() == 1 && o.has("__time__")) {
            try {
                return new Timestamp(iso().parse(o.get("__time__").getAsString()));
            } catch (ParseException x) {
                throw new IllegalStateException("Bad timestamp " + o, x);
            }
        }
        return decodeMap(o);
    }

    static Map<String, Object> decodeMap(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) m.put(e.getKey(), decode(e.getValue()));
        return m;
    }

    /** The value at a dotted field path, or null. */
    static Object field(Map<String, Object> data, String path) {
        Object cur = data;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof Map)) return null;
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }
}
