/*
 * Stand-in for the backend servers the app talks to (its REST API, the OAuth login pages, the points/stats
 * API, the Elastic chat search, Google Places, the blog RSS feed, the pro's public page) and for the
 * Firebase data the app shares with them (Firestore documents, custom-token sign-in, Storage files).
 * One plain program on 127.0.0.1, all on one port; state in memory, loaded from a data file, changed
 * by the requests.
 *
 * Start:   java -cp <gson.jar>:target/server-classes stubs.server.Server 8089 stubs/server/data.json
 * In-process: Server s = Server.start(8089, "stubs/server/data.json"); ... s.stop();
 *
 * URL layout (base http://localhost:<port>):
 *   /api/v1/<path>           REST routes (headers API-KEY, Authorization "Token <t>" or "Bearer <t>")
 *   /oauth/<path>            access_tokens, professionals/log_in (HTML form), professionals/log_out
 *   /points/v1/<path>        points routes (Authorization "Bearer <points JWT {uid}>", JIFFY-PRO-POINTS-PUBLIC-KEY)
 *   /search/<indexes>/_search  Elastic search over chat channels and messages (Authorization = elastic key)
 *   /maps/api/place/autocomplete/json, /maps/api/place/details/json   Google Places shapes
 *   /blog/feed               RSS 2.0;  /professionals/password/new  forgot-password page
 *   /pro/<slug>              the pro's public page;  /files/<name>  uploaded attachments and data-file files
 *   /firebase/...            Firestore, Auth, Storage and function calls of the Firebase stand-ins (Firebase.java)
 *
 * Data file (JSON object; records use the app's JSON keys; keys starting with "_" are kept by the
 * server and never sent; a date string "now", "now+2d", "now-3h30m" is resolved at load):
 *   settings: {api_key, elastic_search_key, points_public_key, points_jwt_secret,
 *       request_location {latitude, longitude}: where requests from this machine are placed
 *       (validate_region without coordinates)}
 *   regions[]: Region (fence.boundary "POLYGON((lng lat, ...))", used by validate_region)
 *   regional_services[]: RegionalService;  app_features[]: String;  decline_reasons[]: DeclineReason
 *   professionals[]: Professional + _password, _credits {CUR: cents}
 *   companies[]: Company + website, address, stripe_account_token, _insurance, _references[],
 *       _service_details[], _learning_platform {completed, link}
 *   users[]: User;  addresses[]: Address + user_id
 *   jobs[]: Job + professional_id (the pro who took it), _declined_by[] (pro ids), _follow_up_by (pro id);
 *       rating may carry tags[] (labels of rating_tags);
 *       _bill (a finished job's bill, FinishJob's body: its receipt is made at load)
 *   attachments[]: uploaded photos {id, uid, image{url, thumbnail}} (a job's attachments, a _bill's receipt_attachment_ids)
 *   quotes[]: Quote;  receipts[]: Receipt;  loans[]: PBLoan;  todo_items[]: ToDo + professional_id
 *   subscriptions[]: Subscription + professional_id;  coupon_redemptions[]: Coupon + professional_id
 *   promo_codes[]: {code, name, amount_cents, currency, service_id};  tiers[]: TieredRateFeesItem
 *   plus_subscription_types[]: {plus_discount_cents};  rating_tags[]: {category, label, sentiment}
 *   places[]: {place_id, name, types[], formatted_address, address_components[], lat, lng}
 *   blog_posts[]: {id, title, summary, content, link, date, image_url}
 *   messages[]: {user_id, professional_id, author ("user"|"pro"), body, created_at}  (chat history)
 *   files: {name: base64}  served at /files/<name>
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Server {
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final SecureRandom RANDOM = new SecureRandom();

    final JsonObject data;
    final JsonObject settings;
    final HttpServer http;
    final ExecutorService pool;
    final Rest rest;
    final Web web;
    final Firebase firebase;
    final long startedAt = System.currentTimeMillis();
    /** Time of the last change of any record; payloads/secondary answers 304 for newer_than at or after it. */
    long lastChange = startedAt;
    boolean stopped;
    int port;

    private Server(int port, String dataFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 64);
        this.port = http.getAddress().getPort();
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        resolveDates(data, System.currentTimeMillis(), baseUrl());
        settings = data.has("settings") ? data.getAsJsonObject("settings") : new JsonObject();
        rest = new Rest(this);
        web = new Web(this);
        firebase = new Firebase(this);
        rest.normalize();
        firebase.load();
        lastChange = startedAt;
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port (0 picks a free port) with fresh state from the data file. */
    public static Server start(int port, String dataFile) throws IOException {
        return new Server(port, dataFile);
    }

    public void stop() {
        synchronized (this) {
            stopped = true;
            notifyAll();
        }
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://localhost:" + port;
    }

    public static void main(String[] args) throws Exception {
        if (args.length != 2) {
            System.err.println("usage: Server <port> <data file>");
            System.exit(2);
        }
        Server s = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("stub server on " + s.baseUrl());
    }

    // ---- customer and admin side, for tests: what the customer app or the back office would do ----

    /** A customer requests a new job at their default address; it is offered to matching pros (approvals). */
    public synchronized int requestJob(int userId, int regionalServiceId, String description) {
        return rest.requestJob(userId, regionalServiceId, description);
    }

    /** The customer accepts the quote on a job: the job goes to the quoting pro, accepted at the quote's eta. */
    public synchronized void acceptQuote(int jobId) {
        rest.acceptQuote(jobId);
    }

    /** The customer confirms a pending follow-up job: it becomes accepted by the pro who created it. */
    public synchronized void confirmJob(int jobId) {
        rest.confirmJob(jobId);
    }

    /** Adds a chat message to a channel as the given member; returns the message id. */
    public synchronized String postMessage(String channelId, String authorUid, String body) {
        return firebase.postMessage(channelId, authorUid, body, "text", null, null);
    }

    /** The id of the chat channel of a pro and a customer (null while none exists). */
    public synchronized String channelId(String proUid, String userUid) {
        return firebase.findChannel(proUid, userUid);
    }

    /** The Firestore documents of a collection, id -> data, as JSON (what the Firebase console would show). */
    public synchronized String documents(String collection) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonObject> d : firebase.docs.subMap(collection + "/", collection + "0").entrySet())
            if (d.getKey().indexOf('/', collection.length() + 1) < 0) o.add(d.getKey().substring(collection.length() + 1), d.getValue());
        return o.toString();
    }

    /** The rows of a table of the server's state, as JSON (what the back office would look at). */
    public synchronized String rows(String table) {
        return table(table).toString();
    }

    // ---- HTTP ----

    static final class Fail extends RuntimeException {
        final int status;
        final String body;

        Fail(int status, JsonElement body) {
            super(String.valueOf(status), null, false, false);
            this.status = status;
            this.body = body.toString();
        }
    }

    static Fail fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return new Fail(status, o);
    }

    /** 422 with the app's field-error body: {"errors": {"field": ["message"]}}. */
    static Fail invalid(String field, String message) {
        JsonObject errors = new JsonObject();
        JsonArray list = new JsonArray();
        list.add(message);
        errors.add(field, list);
        JsonObject o = new JsonObject();
        o.add("errors", errors);
        return new Fail(422, o);
    }

    /** One request: method, path, decoded query pairs (repeated keys kept), headers, body. */
    static final class Req {
        final HttpExchange ex;
        final String method;
        final String path;
        final List<String[]> query = new ArrayList<>();
        final byte[] body;
        final Map<String, String> respHeaders = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod().toUpperCase(Locale.US);
            path = ex.getRequestURI().getRawPath();
            parsePairs(ex.getRequestURI().getRawQuery(), query);
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            body = out.toByteArray();
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        String q(String key) {
            for (String[] p : query) if (p[0].equals(key)) return p[1];
            return null;
        }

        List<String> qs(String key) {
            List<String> l = new ArrayList<>();
            for (String[] p : query) if (p[0].equals(key)) l.add(p[1]);
            return l;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        /** The JSON body as an object; an empty body is {}; anything else is a 400. */
        JsonObject json() {
            String t = text().trim();
            if (t.isEmpty()) return new JsonObject();
            try {
                return JsonParser.parseString(t).getAsJsonObject();
            } catch (RuntimeException e) {
                throw fail(400, "body is not a JSON object");
            }
        }

        /** Form fields of an application/x-www-form-urlencoded body. */
        List<String[]> form() {
            List<String[]> l = new ArrayList<>();
            parsePairs(text(), l);
            return l;
        }

        String host() {
            String h = header("Host");
            return "http://" + (h == null ? "localhost" : h);
        }
    }

    static void parsePairs(String raw, List<String[]> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String part : raw.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            try {
                into.add(new String[]{URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8")});
            } catch (Exception e) {
                throw fail(400, "bad query");
            }
        }
    }

    static final class Resp {
        final int status;
        final String type;
        final byte[] body;

        Resp(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", GSON.toJson(e).getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(int status, String page) {
        return new Resp(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex) throws IOException {
        Resp resp;
        Req req = null;
        try {
            req = new Req(ex);
            resp = route(req);
        } catch (Fail f) {
            resp = new Resp(f.status, "application/json; charset=utf-8", f.body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            resp = json(500, obj("error", String.valueOf(e)));
        }
        try {
            if (req != null) for (Map.Entry<String, String> h : req.respHeaders.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
            if (resp.type != null) ex.getResponseHeaders().set("Content-Type", resp.type);
            boolean noBody = resp.status == 304 || resp.status == 204 || resp.body.length == 0;
            ex.sendResponseHeaders(resp.status, noBody ? -1 : resp.body.length);
            if (!noBody) try (OutputStream out = ex.getResponseBody()) {
                out.write(resp.body);
            }
        } finally {
            ex.close();
        }
    }

    private Resp route(Req r) {
        String p = r.path;
        if (p.startsWith("/firebase/")) return firebase.handle(r, p.substring("/firebase/".length()));
        if (p.startsWith("/files/")) return web.file(p.substring("/files/".length()));
        synchronized (this) {
            if (p.startsWith("/api/v1/")) return rest.handle(r, p.substring("/api/v1/".length()));
            if (p.startsWith("/oauth/")) return rest.handleAuth(r, p.substring("/oauth/".length()));
            if (p.startsWith("/points/v1/")) return rest.handlePoints(r, p.substring("/points/v1/".length()));
            if (p.startsWith("/search/")) return firebase.search(r, p.substring("/search/".length()));
            if (p.equals("/maps/api/place/autocomplete/json")) return web.autocomplete(r);
            if (p.equals("/maps/api/place/details/json")) return web.placeDetails(r);
            if (p.equals("/blog/feed")) return web.blog();
            if (p.equals("/professionals/password/new")) return web.forgotPassword(r);
            if (p.startsWith("/pro/")) return web.proPage(p.substring("/pro/".length()));
        }
        throw fail(404, "no route " + r.method + " " + p);
    }

    // ---- records ----

    JsonArray table(String name) {
        JsonArray a = data.getAsJsonArray(name);
        if (a == null) {
            a = new JsonArray();
            data.add(name, a);
        }
        return a;
    }

    JsonObject byId(String table, int id) {
        return first(table, "id", new JsonPrimitive(id));
    }

    JsonObject first(String table, String key, JsonElement value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && sameValue(v, value)) return e.getAsJsonObject();
        }
        return null;
    }

    List<JsonObject> where(String table, String key, JsonElement value) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && sameValue(v, value)) l.add(e.getAsJsonObject());
        }
        return l;
    }

    int nextId(String table) {
        int max = 0;
        for (JsonElement e : table(table)) {
            Integer id = intv(e.getAsJsonObject(), "id");
            if (id != null && id > max) max = id;
        }
        return max + 1;
    }

    JsonObject insert(String table, JsonObject record) {
        if (!record.has("id")) record.addProperty("id", nextId(table));
        table(table).add(record);
        changed();
        return record;
    }

    void changed() {
        lastChange = Math.max(System.currentTimeMillis(), lastChange + 1);
    }

    static boolean sameValue(JsonElement a, JsonElement b) {
        if (a.isJsonPrimitive() && b.isJsonPrimitive() && a.getAsJsonPrimitive().isNumber() && b.getAsJsonPrimitive().isNumber())
            return a.getAsDouble() == b.getAsDouble();
        return a.equals(b);
    }

    // ---- JSON helpers ----

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], el(kv[i + 1]));
        return o;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof String) return new JsonPrimitive((String) v);
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) a.add(el(x));
            return a;
        }
        throw new IllegalArgumentException(String.valueOf(v));
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer intv(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return (int) Math.round(e.getAsDouble());
        } catch (RuntimeException x) {
            return null;
        }
    }

    static Double dbl(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return null;
        try {
            return e.getAsDouble();
        } catch (RuntimeException x) {
            return null;
        }
    }

    static boolean bool(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "true".equals(e.getAsString()));
    }

    static JsonObject o(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonArray a(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** A copy without the server's own keys (those starting with "_"), recursively. */
    static JsonElement pub(JsonElement e) {
        if (e == null) return JsonNull.INSTANCE;
        if (e.isJsonObject()) {
            JsonObject o = new JsonObject();
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet())
                if (!m.getKey().startsWith("_")) o.add(m.getKey(), pub(m.getValue()));
            return o;
        }
        if (e.isJsonArray()) {
            JsonArray a = new JsonArray();
            for (JsonElement x : e.getAsJsonArray()) a.add(pub(x));
            return a;
        }
        return e;
    }

    static JsonObject pubObj(JsonObject o) {
        return o == null ? null : pub(o).getAsJsonObject();
    }

    static String token(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    /** 20 letters and digits, like a Firestore auto id. */
    static String autoId() {
        String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 20; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- dates ----

    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String day(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss Z", "EEE MMM dd HH:mm:ss zzz yyyy",
            "MMM d, yyyy h:mm:ss a", "yyyy-MM-dd"};

    /** Milliseconds of a date in any form the app sends (ISO 8601, Date.toString(), epoch), or null. */
    static Long parseDate(String s) {
        if (s == null) return null;
        s = s.trim();
        if (s.matches("-?\\d{9,}")) {
            long v = Long.parseLong(s);
            return Math.abs(v) < 100000000000L ? v * 1000 : v;
        }
        for (String fmt : DATE_FORMATS) {
            SimpleDateFormat f = new SimpleDateFormat(fmt, Locale.US);
            f.setLenient(false);
            if (!fmt.contains("X") && !fmt.contains("Z") && !fmt.contains("z")) f.setTimeZone(TimeZone.getTimeZone("UTC"));
            ParsePosition pp = new ParsePosition(0);
            Date d = f.parse(s.replace('\u202f', ' '), pp);
            if (d != null && pp.getIndex() == s.length()) return d.getTime();
        }
        return null;
    }

    static long time(JsonObject o, String k) {
        Long t = parseDate(str(o, k));
        return t == null ? 0 : t;
    }

    private static final Pattern RELATIVE = Pattern.compile("now((?:[+-]\\d+[dhm])*)");
    private static final Pattern STEP = Pattern.compile("([+-])(\\d+)([dhm])");

    /** Replaces "now", "now+2d", "now-3h30m"-style strings of the data file by ISO dates, and "/files/x" by its URL. */
    static void resolveDates(JsonElement e, long now, String base) {
        if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) {
                String r = relative(a.get(i), now, base);
                if (r != null) a.set(i, new JsonPrimitive(r));
                else resolveDates(a.get(i), now, base);
            }
        } else if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> m : e.getAsJsonObject().entrySet()) {
                String r = relative(m.getValue(), now, base);
                if (r != null) m.setValue(new JsonPrimitive(r));
                else resolveDates(m.getValue(), now, base);
            }
        }
    }

    private static String relative(JsonElement v, long now, String base) {
        if (!v.isJsonPrimitive() || !v.getAsJsonPrimitive().isString()) return null;
        if (v.getAsString().startsWith("/files/")) return base + v.getAsString();
        Matcher m = RELATIVE.matcher(v.getAsString());
        if (!m.matches()) return null;
        long t = now;
        Matcher s = STEP.matcher(m.group(1));
        while (s.find()) {
            long n = Long.parseLong(s.group(2)) * ("d".equals(s.group(3)) ? 86400000L : "h".equals(s.group(3)) ? 3600000L : 60000L);
            t += "-".equals(s.group(1)) ? -n : n;
        }
        return iso(t);
    }
}
