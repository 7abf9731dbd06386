/*
 * Part of the backend stand-in (see Server.java): the Firebase data shared by the server and the
 * app's Firebase stand-ins (stubs/android/com/google/firebase/...), and the Elastic search over it.
 *
 * HTTP API under /firebase (JSON; "Authorization: Bearer <idToken>" on all but sign-in and file downloads):
 *   POST auth/signInWithCustomToken {token}          -> {uid, idToken}   (tokens from jobs/token, chat/token)
 *   POST firestore/get {path, waitAfter?}            -> {version, exists, id, path, data}
 *   POST firestore/query {collection, where:[{field, op, value}], orderBy:[{field, direction}], limit,
 *        startAfter:{values:[...], id?}, waitAfter?} -> {version, docs:[{id, path, data}]}
 *        (waitAfter: hold the answer until the store's version passes it, at most 20 s: a long poll)
 *   POST firestore/commit {writes:[{op:"set"|"update"|"delete", path, data, merge}]} -> {version}
 *   POST storage/o?name=<path> (raw bytes)           -> {name, bucket, size, contentType, downloadTokens}
 *   GET  storage/o/<path>                            -> that metadata; with ?alt=media&token=<t> the bytes
 *   DELETE storage/o/<path>
 *   POST functions/markAllAsRead, functions/markAsUnread {channelID} (or ?channelID=) for the signed-in uid
 *   Errors: {"error": {"code": "PERMISSION_DENIED" | "NOT_FOUND" | "INVALID_ARGUMENT" | ..., "message"}}
 * Values: JSON; integers without a decimal point are longs, numbers with one are doubles, a timestamp
 * is {"__time__": "<ISO 8601>"}, and field operations are {"__op__": "serverTimestamp" | "delete" |
 * "increment" (by) | "arrayUnion" (values) | "arrayRemove" (values)}. update() keys are dotted field paths.
 *
 * Documents the server writes: approvals/<jobId>_<proUid> {jobId, professionalUid, createdAt, updatedAt}
 * for every job offered to a pro (removed when no longer offered); channels/<id> (ChatChannel's fields)
 * when a pro takes, claims or quotes a job or creates a follow-up, and channels/<id>/messages/<id>
 * (ChatMessage's fields) for each job event. A message added by anyone updates its channel like a
 * trigger would: messagesCount, lastMessage, updatedAt, customSort, unread/unreadCount/readIndex per member.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import static stubs.server.Server.*;

final class Firebase {
    private final Server s;
    /** document path -> data */
    final TreeMap<String, JsonObject> docs = new TreeMap<>();
    long version = 1;
    private final Map<String, String> customTokens = new HashMap<>();
    private final Map<String, String> idTokens = new HashMap<>();
    private final Map<String, Object[]> files = new HashMap<>(); // path -> {bytes, contentType, token, created}
    private boolean loading;

    Firebase(Server s) {
        this.s = s;
    }

    // ---- values ----

    static JsonObject ts(long millis) {
        return obj("__time__", iso(millis));
    }

    static boolean isTs(JsonElement e) {
        return e != null && e.isJsonObject() && e.getAsJsonObject().size() == 1 && e.getAsJsonObject().has("__time__");
    }

    static boolean isOp(JsonElement e) {
        return e != null && e.isJsonObject() && e.getAsJsonObject().has("__op__");
    }

    static JsonElement get(JsonObject data, String field) {
        JsonElement cur = data;
        for (String part : field.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(part);
        }
        return cur;
    }

    private static int rank(JsonElement e) {
        if (e == null || e.isJsonNull()) return 0;
        if (e.isJsonPrimitive()) return e.getAsJsonPrimitive().isBoolean() ? 1 : e.getAsJsonPrimitive().isNumber() ? 2 : 4;
        if (isTs(e)) return 3;
        return e.isJsonArray() ? 8 : 9;
    }

    static int compare(JsonElement a, JsonElement b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return Integer.compare(ra, rb);
        switch (ra) {
            case 1:
                return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2:
                // Both values are turned into doubles, so two longs above 2^53 that differ can
                // compare as equal here, while Firestore compares two integers exactly.
                return Double.compare(a.getAsDouble(), b.getAsDouble());
            case 3:
                return Long.compare(parseDate(a.getAsJsonObject().get("__time__").getAsString()), parseDate(b.getAsJsonObject().get("__time__").getAsString()));
            case 4:
                return a.getAsString().compareTo(b.getAsString());
            case 8: {
                JsonArray x = a.getAsJsonArray(), y = b.getAsJsonArray();
                for (int i = 0; i < Math.min(x.size(), y.size()); i++) {
                    int c = compare(x.get(i), y.get(i));
                    if (c != 0) return c;
                }
                return Integer.compare(x.size(), y.size());
            }
            case 9:
                // Maps are ordered here by their JSON text, so the order in which keys were
                // written decides; Firestore orders maps key by key and then value by value.
                return a.toString().compareTo(b.toString());
            default:
                return 0;
        }
    }

    private static boolean same(JsonElement a, JsonElement b) {
        return rank(a) == rank(b) && compare(a, b) == 0 && (rank(a) != 9 || a.equals(b));
    }

    /** A written value with its field operations applied against the old value; null means "delete the field". */
    private static JsonElement resolve(JsonElement v, JsonElement old) {
        if (isOp(v)) {
            JsonObject op = v.getAsJsonObject();
            switch (str(op, "__op__")) {
                case "serverTimestamp":
                    // Each serverTimestamp reads the clock when it is resolved, so two in one
                    // commit can differ by a millisecond or more, while Firestore gives every
                    // server timestamp in a commit the same commit time.
                    return ts(System.currentTimeMillis());
                case "delete":
                    return null;
                case "increment": {
                    JsonPrimitive by = op.getAsJsonPrimitive("by");
                    boolean integral = !by.getAsString().matches(".*[.eE].*") && (old == null || rank(old) != 2 || !old.getAsString().matches(".*[.eE].*"));
                    double base = old != null && rank(old) == 2 ? old.getAsDouble() : 0;
                    return integral ? new JsonPrimitive((long) base + by.getAsLong()) : new JsonPrimitive(base + by.getAsDouble());
                }
                case "arrayUnion":
                case "arrayRemove": {
                    JsonArray out = old != null && old.isJsonArray() ? old.getAsJsonArray().deepCopy() : new JsonArray();
                    for (JsonElement x : a(op, "values")) {
                        if (str(op, "__op__").equals("arrayUnion")) {
                            if (!out.contains(x)) out.add(x);
                        } else while (out.remove(x)) ;
                    }
                    return out;
                }
                default:
                    throw new Fail(400, obj("error", obj("code", "INVALID_ARGUMENT", "message", "unknown field operation")));
            }
        }
        if (v.isJsonObject() && !isTs(v)) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : v.getAsJsonObject().entrySet()) {
                JsonElement r = resolve(m.getValue(), old != null && old.isJsonObject() ? old.getAsJsonObject().get(m.getKey()) : null);
                if (r != null) out.add(m.getKey(), r);
            }
            return out;
        }
        return v;
    }

    private static void merge(JsonObject target, JsonObject source) {
        for (Map.Entry<String, JsonElement> m : source.entrySet()) {
            JsonElement v = m.getValue(), old = target.get(m.getKey());
            if (v.isJsonObject() && !isTs(v) && !isOp(v) && old != null && old.isJsonObject() && !isTs(old)) merge(old.getAsJsonObject(), v.getAsJsonObject());
            else {
                JsonElement r = resolve(v, old);
                if (r == null) target.remove(m.getKey());
                else target.add(m.getKey(), r);
            }
        }
    }

    private static void updatePath(JsonObject root, String field, JsonElement v) {
        String[] parts = field.split("\\.");
        JsonObject cur = root;
        for (int i = 0; i < parts.length - 1; i++) {
            JsonElement next = cur.get(parts[i]);
            if (next == null || !next.isJsonObject() || isTs(next)) {
                next = new JsonObject();
                cur.add(parts[i], next);
            }
            cur = next.getAsJsonObject();
        }
        JsonElement r = resolve(v, cur.get(parts[parts.length - 1]));
        if (r == null) cur.remove(parts[parts.length - 1]);
        else cur.add(parts[parts.length - 1], r);
    }

    /** Applies one write; returns true when it created the document. */
    private boolean write(String op, String path, JsonObject data, boolean mergeFields) {
        JsonObject old = docs.get(path);
        switch (op) {
            case "set":
                if (mergeFields && old != null) merge(old, data);
                else docs.put(path, resolve(data, null).getAsJsonObject());
                break;
            case "update":
                for (Map.Entry<String, JsonElement> m : data.entrySet()) updatePath(old, m.getKey(), m.getValue());
                break;
            case "delete":
                docs.remove(path);
                break;
            default:
                throw new Fail(400, obj("error", obj("code", "INVALID_ARGUMENT", "message", "unknown write " + op)));
        }
        String[] parts = path.split("/");
        // The channel is brought up to date inside this same write, so no reader sees a new
        // message before its channel counters, unlike a Firestore-triggered Cloud Function, which
        // runs only after the write has been committed.
        if (!op.equals("delete") && parts.length == 4 && parts[0].equals("channels") && parts[2].equals("messages")) {
            if (old == null) messageCreated(parts[1], parts[3]);
            else messageUpdated(parts[1], parts[3]);
        }
        return old == null && !op.equals("delete");
    }

    private void bump() {
        version++;
        s.changed();
        s.notifyAll();
    }

    private static boolean validPath(String path, boolean document) {
        if (path == null || path.isEmpty() || path.startsWith("/") || path.endsWith("/") || path.contains("//")) return false;
        return (path.split("/").length % 2 == 0) == document;
    }

    // ---- queries ----

    private List<String> run(JsonObject q) {
        String coll = str(q, "collection");
        if (!validPath(coll, false)) throw badArg("invalid collection path");
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JsonObject> d : docs.subMap(coll + "/", coll + "0").entrySet()) {
            if (d.getKey().indexOf('/', coll.length() + 1) >= 0) continue;
            if (matches(d.getValue(), a(q, "where"))) out.add(d.getKey());
        }
        JsonArray orders = a(q, "orderBy");
        for (JsonElement o : orders) out.removeIf(p -> get(docs.get(p), str(o.getAsJsonObject(), "field")) == null);
        boolean lastDesc = orders.size() > 0 && "DESCENDING".equals(str(orders.get(orders.size() - 1).getAsJsonObject(), "direction"));
        Comparator<String> cmp = (x, y) -> {
            for (JsonElement o : orders) {
                JsonObject ob = o.getAsJsonObject();
                int c = compare(get(docs.get(x), str(ob, "field")), get(docs.get(y), str(ob, "field")));
                if (c != 0) return "DESCENDING".equals(str(ob, "direction")) ? -c : c;
            }
            int c = x.compareTo(y);
            return lastDesc ? -c : c;
        };
        out.sort(cmp);
        JsonObject after = o(q, "startAfter");
        if (after != null) {
            JsonArray values = a(after, "values");
            String id = str(after, "id");
            out.removeIf(p -> {
                for (int i = 0; i < values.size() && i < orders.size(); i++) {
                    JsonObject ob = orders.get(i).getAsJsonObject();
                    int c = compare(get(docs.get(p), str(ob, "field")), values.get(i));
                    if (c != 0) return ("DESCENDING".equals(str(ob, "direction")) ? -c : c) < 0;
                }
                if (id == null) return true;
                int c = p.substring(p.lastIndexOf('/') + 1).compareTo(id);
                return (lastDesc ? -c : c) <= 0;
            });
        }
        Integer limit = intv(q, "limit");
        return limit != null && limit < out.size() ? out.subList(0, limit) : out;
    }

    private static boolean matches(JsonObject data, JsonArray where) {
        for (JsonElement w : where) {
            JsonObject f = w.getAsJsonObject();
            JsonElement v = get(data, str(f, "field")), want = f.get("value");
            String op = str(f, "op");
            boolean ok;
            switch (op) {
                case "==":
                    ok = v != null && same(v, want);
                    break;
                case "!=":
                    ok = v != null && !v.isJsonNull() && !same(v, want);
                    break;
                case "<":
                case "<=":
                case ">":
                case ">=": {
                    ok = v != null && rank(v) == rank(want);
                    if (ok) {
                        int c = compare(v, want);
                        ok = op.equals("<") ? c < 0 : op.equals("<=") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
                    }
                    break;
                }
                case "array-contains":
                    ok = v != null && v.isJsonArray() && containsSame(v.getAsJsonArray(), want);
                    break;
                case "array-contains-any": {
                    ok = false;
                    if (v != null && v.isJsonArray()) for (JsonElement x : want.getAsJsonArray()) ok |= containsSame(v.getAsJsonArray(), x);
                    break;
                }
                // The value list may be of any length here, while Firestore rejects in, not-in and
                // array-contains-any filters whose list is longer than its fixed maximum.
                case "in":
                    ok = v != null && containsSame(want.getAsJsonArray(), v);
                    break;
                case "not-in":
                    ok = v != null && !v.isJsonNull() && !containsSame(want.getAsJsonArray(), v);
                    break;
                default:
                    throw badArg("unknown operator " + op);
            }
            if (!ok) return false;
        }
        return true;
    }

    private static boolean containsSame(JsonArray a, JsonElement v) {
        for (JsonElement x : a) if (same(x, v)) return true;
        return false;
    }

    private JsonObject docJson(String path) {
        return obj("id", path.substring(path.lastIndexOf('/') + 1), "path", path, "data", docs.get(path));
    }

    private static Fail badArg(String message) {
        return new Fail(400, obj("error", obj("code", "INVALID_ARGUMENT", "message", message)));
    }

    private static Fail denied(String message) {
        return new Fail(403, obj("error", obj("code", "PERMISSION_DENIED", "message", message)));
    }

    // ---- HTTP ----

    String customToken(String uid) {
        String t = "ct-" + token(24);
        customTokens.put(t, uid);
        return t;
    }

    private String uid(Req r) {
        String auth = r.header("Authorization");
        String uid = auth != null && auth.startsWith("Bearer ") ? idTokens.get(auth.substring(7).trim()) : null;
        if (uid == null) throw denied("Missing or insufficient permissions.");
        return uid;
    }

    Resp handle(Req r, String path) {
        synchronized (s) {
            if (path.equals("auth/signInWithCustomToken") && r.method.equals("POST")) {
                String uid = customTokens.get(String.valueOf(str(r.json(), "token")));
                if (uid == null) throw new Fail(400, obj("error", obj("code", "INVALID_CUSTOM_TOKEN", "message", "The custom token format is incorrect.")));
                if (s.first("professionals", "uid", el(uid)) == null && s.first("users", "uid", el(uid)) == null)
                    throw new Fail(400, obj("error", obj("code", "USER_NOT_FOUND", "message", "There is no user record for this token.")));
                String id = "it-" + token(24);
                // This id token never expires here and stays valid until the server stops, while
                // Firebase ID tokens expire after one hour and must be refreshed.
                idTokens.put(id, uid);
                return json(200, obj("uid", uid, "idToken", id));
            }
            if (path.startsWith("storage/o")) return storage(r, path.substring("storage/o".length()));
            if (!r.method.equals("POST")) throw fail(404, "no route");
            String uid = uid(r);
            JsonObject b = r.json();
            switch (path) {
                case "firestore/get": {
                    String p = str(b, "path");
                    if (!validPath(p, true)) throw badArg("invalid document path");
                    waitFor(b);
                    JsonObject d = docs.get(p);
                    return json(200, obj("version", version, "exists", d != null, "id", p.substring(p.lastIndexOf('/') + 1), "path", p, "data", d));
                }
                case "firestore/query": {
                    waitFor(b);
                    JsonArray out = new JsonArray();
                    for (String p : run(b)) out.add(docJson(p));
                    return json(200, obj("version", version, "docs", out));
                }
                case "firestore/commit": {
                    List<JsonObject> writes = new ArrayList<>();
                    for (JsonElement w : a(b, "writes")) {
                        JsonObject wo = w.getAsJsonObject();
                        if (!validPath(str(wo, "path"), true)) throw badArg("invalid document path");
                        if ("update".equals(str(wo, "op")) && !docs.containsKey(str(wo, "path")))
                            throw new Fail(404, obj("error", obj("code", "NOT_FOUND", "message", "No document to update: " + str(wo, "path"))));
                        writes.add(wo);
                    }
                    // Paths and update targets are all checked first, but if a later write still
                    // throws (an unknown op or field operation), the writes before it stay applied
                    // and the version is not bumped, whereas a Firestore commit applies all of its
                    // writes or none.
                    for (JsonObject w : writes) write(str(w, "op"), str(w, "path"), o(w, "data") == null ? new JsonObject() : o(w, "data"), bool(w, "merge"));
                    bump();
                    return json(200, obj("version", version));
                }
                case "functions/markAllAsRead":
                case "functions/markAsUnread": {
                    String id = str(b, "channelID") != null ? str(b, "channelID") : r.q("channelID");
                    JsonObject ch = id == null ? null : docs.get("channels/" + id);
                    if (ch == null) throw new Fail(404, obj("error", obj("code", "NOT_FOUND", "message", "No such channel.")));
                    if (!bool(o(ch, "members"), uid)) throw denied("Not a member of this channel.");
                    if (path.endsWith("markAllAsRead")) {
                        updatePath(ch, "unreadCount." + uid, new JsonPrimitive(0));
                        updatePath(ch, "unread." + uid, new JsonPrimitive(false));
                        updatePath(ch, "readIndex." + uid, ts(System.currentTimeMillis()));
                    } else {
                        updatePath(ch, "unread." + uid, new JsonPrimitive(true));
                        Integer n = intv(o(ch, "unreadCount"), uid);
                        updatePath(ch, "unreadCount." + uid, new JsonPrimitive(Math.max(1, n == null ? 0 : n)));
                    }
                    bump();
                    return json(200, obj("result", obj("channelID", id, "uid", uid)));
                }
                default:
                    throw fail(404, "no route");
            }
        }
    }

    /** Long poll: holds the answer until the store changes past the client's version (20 s at most). */
    private void waitFor(JsonObject b) {
        Integer after = intv(b, "waitAfter");
        if (after == null) return;
        long deadline = System.currentTimeMillis() + 20000;
        try {
            while (!s.stopped && version <= after && System.currentTimeMillis() < deadline)
                s.wait(Math.max(1, deadline - System.currentTimeMillis()));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private Resp storage(Req r, String rest) {
        String path;
        try {
            path = rest.isEmpty() ? r.q("name") : URLDecoder.decode(rest.substring(1), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw badArg("bad path");
        }
        if (blank(path)) throw badArg("missing object name");
        if (r.method.equals("POST") && rest.isEmpty()) {
            uid(r);
            String type = r.header("Content-Type") == null ? "application/octet-stream" : r.header("Content-Type");
            files.put(path, new Object[]{r.body, type, token(16), now()});
            return json(200, meta(path));
        }
        Object[] f = files.get(path);
        if (f == null) throw new Fail(404, obj("error", obj("code", "NOT_FOUND", "message", "No object " + path)));
        if (r.method.equals("GET") && "media".equals(r.q("alt"))) {
            if (!f[2].equals(r.q("token"))) uid(r);
            return new Resp(200, (String) f[1], (byte[]) f[0]);
        }
        uid(r);
        if (r.method.equals("GET")) return json(200, meta(path));
        if (r.method.equals("DELETE")) {
            files.remove(path);
            return new Resp(204, null, new byte[0]);
        }
        throw fail(404, "no route");
    }

    private JsonObject meta(String path) {
        Object[] f = files.get(path);
        // The bucket is always local here, where Firebase Storage reports the name of the
        // project's bucket.
        return obj("name", path, "bucket", "local", "size", String.valueOf(((byte[]) f[0]).length), "contentType", f[1],
                "downloadTokens", f[2], "timeCreated", f[3]);
    }

    /** Download URL of a stored file, as a client builds it. */
    static String downloadUrl(String base, String path, String token) {
        try {
            return base + "/firebase/storage/o/" + URLEncoder.encode(path, "UTF-8") + "?alt=media&token=" + token;
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- documents the server keeps: approvals, channels, messages ----

    void load() {
        loading = true;
        syncApprovals();
        List<JsonObject> jobs = new ArrayList<>();
        for (JsonElement e : s.table("jobs")) jobs.add(e.getAsJsonObject());
        jobs.sort(Comparator.comparingLong(j -> time(j, "updated_at")));
        for (JsonObject j : jobs) jobChanged(j);
        List<JsonObject> messages = new ArrayList<>();
        for (JsonElement e : s.table("messages")) messages.add(e.getAsJsonObject());
        messages.sort(Comparator.comparingLong(m -> time(m, "created_at")));
        for (JsonObject m : messages) {
            JsonObject pro = s.byId("professionals", intv(m, "professional_id")), user = s.byId("users", intv(m, "user_id"));
            String id = ensureChannel(pro, user, null, time(m, "created_at"));
            String author = "pro".equals(str(m, "author")) ? str(pro, "uid") : str(user, "uid");
            addMessage(id, author, str(m, "body"), "text", null, null, time(m, "created_at"));
        }
        loading = false;
    }

    /** Keeps one approval per (offered job, pro); new ones are stamped now, so listeners pick them up. */
    void syncApprovals() {
        Set<String> want = new HashSet<>();
        boolean changed = false;
        for (JsonElement e : s.table("professionals")) {
            JsonObject pro = e.getAsJsonObject();
            for (JsonObject job : s.rest.offered(pro)) {
                String path = "approvals/" + intv(job, "id") + "_" + str(pro, "uid");
                want.add(path);
                if (docs.containsKey(path)) continue;
                long at = loading ? Math.max(time(job, "updated_at"), time(job, "created_at")) : System.currentTimeMillis();
                docs.put(path, obj("jobId", (long) intv(job, "id"), "professionalUid", str(pro, "uid"), "createdAt", ts(at), "updatedAt", ts(at)));
                changed = true;
            }
        }
        for (String path : new ArrayList<>(docs.subMap("approvals/", "approvals0").keySet()))
            if (!want.contains(path)) {
                docs.remove(path);
                changed = true;
            }
        if (changed && !loading) bump();
    }

    String findChannel(String proUid, String userUid) {
        String id = "ch_" + proUid + "_" + userUid;
        return docs.containsKey("channels/" + id) ? id : null;
    }

    private String ensureChannel(JsonObject pro, JsonObject user, JsonObject job, long at) {
        String proUid = str(pro, "uid"), userUid = str(user, "uid");
        String id = "ch_" + proUid + "_" + userUid;
        if (!docs.containsKey("channels/" + id)) {
            JsonObject members = new JsonObject(), zero = new JsonObject(), no = new JsonObject(), times = new JsonObject();
            for (String u : new String[]{proUid, userUid}) {
                members.addProperty(u, true);
                zero.addProperty(u, 0L);
                no.addProperty(u, false);
                times.add(u, ts(at));
            }
            docs.put("channels/" + id, obj("members", members, "messagesCount", 0L, "createdAt", ts(at), "updatedAt", times,
                    "unreadCount", zero, "unread", no, "readIndex", times.deepCopy(), "customSort", obj("professional", iso(at), "user", iso(at))));
        }
        if (job != null) docs.get("channels/" + id).add("latestJob", latestJob(job, pro, user));
        if (!loading) bump();
        return id;
    }

    private JsonObject latestJob(JsonObject job, JsonObject pro, JsonObject user) {
        JsonObject svc = s.rest.service(job), addr = s.byId("addresses", intv(job, "address_id"));
        String state = str(job, "state");
        String address = addr == null ? null : (str(addr, "street_number") + " " + str(addr, "line1")).trim() + ", " + str(addr, "city");
        boolean active = "requested".equals(state) || "pending_request".equals(state) || "accepted".equals(state) || "en_route".equals(state) || "in_progress".equals(state);
        return obj("slug", str(job, "slug"), "professionalFirstName", str(pro, "first_name"), "professionalLastName", str(pro, "last_name"),
                "address", address, "active", active, "description", str(job, "description"), "userFirstName", str(user, "first_name"),
                "userLastName", str(user, "last_name"), "createdAt", ts(time(job, "created_at")),
                "eta", time(job, "eta") > 0 ? ts(time(job, "eta")) : null, "regionalServiceName", str(svc, "name"), "state", state,
                "updatedAt", ts(time(job, "updated_at")), "userProfilePictureURL", str(user, "profile_picture_url"));
    }

    /** Keeps the latestJob of the channels between the job's customer and the pros working on it. */
    void jobChanged(JsonObject job) {
        JsonObject user = s.byId("users", intv(job, "user_id"));
        if (user == null) return;
        for (JsonElement e : s.table("professionals")) {
            JsonObject pro = e.getAsJsonObject();
            if (!s.rest.proJobs(pro).contains(job)) continue;
            String id = findChannel(str(pro, "uid"), str(user, "uid"));
            if (id == null && !"requested".equals(str(job, "state")) || id == null && s.rest.quoteOf(job, pro) != null)
                id = ensureChannel(pro, user, null, time(job, "created_at"));
            if (id != null) docs.get("channels/" + id).add("latestJob", latestJob(job, pro, user));
        }
        if (!loading) bump();
    }

    private JsonObject jobMap(JsonObject job, JsonObject pro, JsonObject user, JsonObject receipt) {
        return obj("id", (long) intv(job, "id"), "slug", str(job, "slug"), "state", str(job, "state"), "serviceName", str(s.rest.service(job), "name"),
                "userUrl", str(user, "profile_picture_url"), "proUrl", str(pro, "profile_picture_url"),
                "receiptTotalCents", receipt == null ? null : (long) intv(receipt, "grand_total_cents"),
                "receiptSlug", receipt == null ? null : "receipt-" + intv(receipt, "id"));
    }

    void jobEvent(JsonObject job, JsonObject pro, String type, String body) {
        jobEvent(job, pro, type, body, null);
    }

    void jobEvent(JsonObject job, JsonObject pro, String type, String body, JsonObject receipt) {
        JsonObject user = s.byId("users", intv(job, "user_id"));
        String id = ensureChannel(pro, user, job, System.currentTimeMillis());
        addMessage(id, str(pro, "uid"), body, type, jobMap(job, pro, user, receipt), null, System.currentTimeMillis());
    }

    void quoteEvent(JsonObject job, JsonObject pro, JsonObject quote, String type, String body) {
        JsonObject user = s.byId("users", intv(job, "user_id"));
        String id = ensureChannel(pro, user, job, System.currentTimeMillis());
        Integer min = intv(quote, "ballpark_min_cents"), max = intv(quote, "ballpark_max_cents");
        JsonObject q = obj("id", (long) intv(quote, "id"), "state", str(quote, "state"), "quotedAmountCents", (long) intv(quote, "quoted_amount_cents"),
                "currency", str(job, "currency"), "ballparkMinCents", min == null ? null : (long) min, "ballparkMaxCents", max == null ? null : (long) max,
                "quoteDocument", str(o(quote, "document"), "filename"));
        addMessage(id, str(pro, "uid"), body, type, jobMap(job, pro, user, null), q, System.currentTimeMillis());
    }

    void postJobMessage(JsonObject job, JsonObject pro, JsonObject user, String type, String body) {
        String id = ensureChannel(pro, user, job, System.currentTimeMillis());
        addMessage(id, str(pro, "uid"), body, type, jobMap(job, pro, user, null), null, System.currentTimeMillis());
    }

    String postMessage(String channelId, String authorUid, String body, String type, JsonObject job, JsonObject quote) {
        if (!docs.containsKey("channels/" + channelId)) throw new IllegalArgumentException("no channel " + channelId);
        return addMessage(channelId, authorUid, body, type, job, quote, System.currentTimeMillis());
    }

    private String addMessage(String channelId, String authorUid, String body, String type, JsonObject job, JsonObject quote, long at) {
        String id = autoId();
        JsonObject m = obj("authorID", authorUid, "channelID", channelId, "body", body, "createdAt", ts(at), "updatedAt", ts(at), "type", type,
                "jobID", job == null ? null : String.valueOf(job.get("id").getAsLong()));
        if (job != null) m.add("job", job);
        if (quote != null) m.add("quote", quote);
        write("set", "channels/" + channelId + "/messages/" + id, m, false);
        if (!loading) bump();
        return id;
    }

    /** What a message trigger does: the channel's counters, last message, order keys and unread marks. */
    private void messageCreated(String channelId, String messageId) {
        JsonObject ch = docs.get("channels/" + channelId), m = docs.get("channels/" + channelId + "/messages/" + messageId);
        if (ch == null) return;
        String author = str(m, "authorID");
        JsonElement at = isTs(m.get("createdAt")) ? m.get("createdAt") : ts(System.currentTimeMillis());
        updatePath(ch, "messagesCount", obj("__op__", "increment", "by", 1));
        ch.add("lastMessage", lastMessage(messageId, m));
        String order = at.getAsJsonObject().get("__time__").getAsString();
        ch.add("customSort", obj("professional", order, "user", order));
        for (String member : o(ch, "members").keySet()) {
            updatePath(ch, "updatedAt." + member, at);
            if (member.equals(author)) {
                updatePath(ch, "unreadCount." + member, new JsonPrimitive(0L));
                updatePath(ch, "unread." + member, new JsonPrimitive(false));
                updatePath(ch, "readIndex." + member, at);
            } else {
                updatePath(ch, "unreadCount." + member, obj("__op__", "increment", "by", 1));
                updatePath(ch, "unread." + member, new JsonPrimitive(true));
            }
        }
    }

    private void messageUpdated(String channelId, String messageId) {
        JsonObject ch = docs.get("channels/" + channelId), m = docs.get("channels/" + channelId + "/messages/" + messageId);
        JsonObject att = o(m, "attachment");
        if (att != null && str(att, "originalUrl") != null && str(att, "largeUrl") == null) {
            for (String size : new String[]{"large", "small"}) {
                att.addProperty(size + "Ref", str(att, "originalRef"));
                att.addProperty(size + "Url", str(att, "originalUrl"));
            }
        }
        if (ch != null && messageId.equals(str(o(ch, "lastMessage"), "id"))) ch.add("lastMessage", lastMessage(messageId, m));
    }

    private static JsonObject lastMessage(String id, JsonObject m) {
        JsonObject last = obj("id", id, "authorID", str(m, "authorID"), "createdAt", m.get("createdAt"), "body", str(m, "body"),
                "type", str(m, "type"), "jobID", str(m, "jobID"));
        JsonObject att = o(m, "attachment");
        if (att != null) for (Map.Entry<String, JsonElement> e : att.entrySet()) last.add(e.getKey(), e.getValue());
        return last;
    }

    // ---- Elastic search over channels and messages ----

    Resp search(Req r, String path) {
        String key = str(s.settings, "elastic_search_key");
        if (r.header("Authorization") == null || !r.header("Authorization").equals(key))
            throw new Fail(401, obj("error", obj("type", "security_exception", "reason", "missing authentication credentials"), "status", 401));
        if (!path.endsWith("/_search")) throw fail(404, "no route");
        List<String> indexes = new ArrayList<>();
        for (String i : path.substring(0, path.length() - "/_search".length()).split(",")) indexes.add(i.trim());
        JsonObject body = r.json(), bool = o(o(body, "query"), "bool");
        List<String> members = new ArrayList<>();
        for (JsonElement f : a(bool, "filter")) for (JsonElement m : a(o(f.getAsJsonObject(), "terms"), "members.keyword")) members.add(m.getAsString());
        JsonObject match = null;
        for (JsonElement m : a(bool, "must")) if (o(m.getAsJsonObject(), "multi_match") != null) match = o(m.getAsJsonObject(), "multi_match");
        List<String> words = Web.words(str(match, "query"));
        List<JsonObject> hits = new ArrayList<>();
        for (Map.Entry<String, JsonObject> d : docs.subMap("channels/", "channels0").entrySet()) {
            String[] parts = d.getKey().split("/");
            String index = parts.length == 2 ? "channels" : parts.length == 4 && parts[2].equals("messages") ? "messages" : null;
            if (index == null || !indexes.contains(index)) continue;
            JsonObject ch = docs.get("channels/" + parts[1]);
            if (ch == null) continue;
            JsonArray memberList = new JsonArray();
            for (String m : o(ch, "members").keySet()) memberList.add(m);
            boolean allowed = members.isEmpty();
            for (String m : members) allowed |= memberList.contains(new JsonPrimitive(m));
            if (!allowed) continue;
            JsonObject source = plain(d.getValue()).getAsJsonObject();
            source.addProperty("channelID", parts[1]);
            source.add("members", memberList);
            double score = 0;
            if (match == null) score = 1;
            else for (JsonElement f : a(match, "fields")) {
                String[] spec = f.getAsString().split("\\^");
                double boost = spec.length > 1 ? Double.parseDouble(spec[1]) : 1;
                JsonElement v = get(source, spec[0]);
                if (v == null || !v.isJsonPrimitive()) continue;
                List<String> tokens = Web.words(v.getAsString());
                // Each field adds its boost once for each query word that fuzzily matches any of
                // its tokens. For example, two matching words in a field boosted 3 add 6. The
                // field scores are then summed, where Elastic's default multi_match takes the best
                // field's relevance score, which also weighs term frequency and rarity.
                for (String w : words) for (String t : tokens) if (fuzzy(w, t, str(match, "fuzziness"))) {
                    score += boost;
                    break;
                }
            }
            if (score > 0) hits.add(obj("_index", index, "_type", "_doc", "_id", parts[parts.length - 1], "_score", score, "_source", source));
        }
        hits.sort((x, y) -> Double.compare(dbl(y, "_score"), dbl(x, "_score")));
        int from = intv(body, "from") == null ? 0 : Math.max(0, intv(body, "from")), size = intv(body, "size") == null ? 10 : intv(body, "size");
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(hits.size(), from + size); i++) page.add(hits.get(i));
        // took is always 1 and timed_out always false here, where Elastic reports the milliseconds
        // the search took.
        return json(200, obj("took", 1, "timed_out", false, "_shards", obj("total", indexes.size(), "successful", indexes.size(), "skipped", 0, "failed", 0),
                "hits", obj("total", obj("value", hits.size(), "relation", "eq"), "max_score", hits.isEmpty() ? null : dbl(hits.get(0), "_score"), "hits", page)));
    }

    /** A document as plain JSON: timestamps as ISO strings. */
    private static JsonElement plain(JsonElement e) {
        if (isTs(e)) return e.getAsJsonObject().get("__time__");
        if (e.isJsonObject()) {
            JsonObject out = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) out.add(m.getKey(), plain(m.getValue()));
            return out;
        }
        if (e.isJsonArray()) {
            JsonArray out = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) out.add(plain(x));
            return out;
        }
        return e;
    }

    /** Elastic's fuzziness AUTO: 0 edits up to 2 letters, 1 up to 5, else 2 (a transposition is one edit); prefixes match too. */
    static boolean fuzzy(String query, String token, String fuzziness) {
        // Elastic's match query does not match prefixes, so here "plum" matches "plumber", which
        // Elastic rejects because the lengths differ by three edits.
        if (token.startsWith(query)) return true;
        // Any fuzziness other than AUTO, including "1" or "2", allows no edits here, while Elastic
        // allows that many edits.
        int allowed = !"AUTO".equalsIgnoreCase(String.valueOf(fuzziness)) ? 0 : query.length() <= 2 ? 0 : query.length() <= 5 ? 1 : 2;
        if (Math.abs(query.length() - token.length()) > allowed) return false;
        int[][] d = new int[query.length() + 1][token.length() + 1];
        for (int i = 0; i <= query.length(); i++) d[i][0] = i;
        for (int j = 0; j <= token.length(); j++) d[0][j] = j;
        for (int i = 1; i <= query.length(); i++)
            for (int j = 1; j <= token.length(); j++) {
                d[i][j] = Math.min(Math.min(d[i][j - 1] + 1, d[i - 1][j] + 1), d[i - 1][j - 1] + (query.charAt(i - 1) == token.charAt(j - 1) ? 0 : 1));
                if (i > 1 && j > 1 && query.charAt(i - 1) == token.charAt(j - 2) && query.charAt(i - 2) == token.charAt(j - 1))
                    d[i][j] = Math.min(d[i][j], d[i - 2][j - 2] + 1);
            }
        return d[query.length()][token.length()] <= allowed;
    }
}
