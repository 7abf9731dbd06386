/*
 * Part of the backend stand-in (see Server.java): the app's REST routes (/api/v1), its OAuth routes
 * (/oauth: login page with PKCE, access tokens, log out) and the points/stats routes (/points/v1).
 * Jobs move through their states here; quotes, receipts, follow-up jobs, onboarding, profile and
 * subscription saves, stats and reports are computed from the records.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static stubs.server.Server.*;

final class Rest {
    private final Server s;
    /** access token -> professional id */
    final Map<String, Integer> accessTokens = new HashMap<>();
    /** authorization code -> {pro_id, code_challenge, code_challenge_method, csrf_token, client_id, redirect_uri} */
    private final Map<String, JsonObject> grants = new HashMap<>();
    /** uploaded attachment id -> {id, uid, image{url, thumbnail}, created_at, updated_at} */
    final Map<Integer, JsonObject> attachments = new LinkedHashMap<>();

    Rest(Server s) {
        this.s = s;
    }

    // ---- auth ----

    private void apiKey(Req r) {
        String key = r.header("API-KEY");
        if (key == null || !key.equals(str(s.settings, "api_key"))) throw fail(401, "missing or unknown API-KEY");
    }

    /** The pro of the Authorization header ("Token <t>" or "Bearer <t>"); null when there is none. */
    private JsonObject caller(Req r) {
        apiKey(r);
        String auth = r.header("Authorization");
        if (blank(auth)) return null;
        String[] parts = auth.trim().split("\\s+", 2);
        Integer proId = parts.length == 2 && (parts[0].equals("Token") || parts[0].equals("Bearer")) ? accessTokens.get(parts[1]) : null;
        JsonObject pro = proId == null ? null : s.byId("professionals", proId);
        if (pro == null) throw fail(401, "unknown token");
        return pro;
    }

    private JsonObject pro(Req r) {
        JsonObject pro = caller(r);
        if (pro == null) throw fail(401, "not signed in");
        return pro;
    }

    // ---- OAuth ----

    Resp handleAuth(Req r, String path) {
        if (path.equals("professionals/log_in") && r.method.equals("GET")) {
            if (blank(r.q("code_challenge")) || blank(r.q("redirect_uri")) || !"code".equals(r.q("response_type")))
                return html(400, s.web.page("Sign in", "<p>Invalid sign-in request.</p>"));
            return html(200, s.web.loginPage(r.q("state[csrf_token][]"), r.q("code_challenge"), r.q("code_challenge_method"),
                    r.q("redirect_uri"), r.q("response_type"), r.q("client_id"), null));
        }
        if (path.equals("professionals/log_in") && r.method.equals("POST")) {
            Map<String, String> f = new HashMap<>();
            for (String[] p : r.form()) f.put(p[0], p[1]);
            JsonObject pro = s.first("professionals", "email", new JsonPrimitive(String.valueOf(f.get("email")).trim().toLowerCase(Locale.US)));
            if (pro == null || !String.valueOf(f.get("password")).equals(str(pro, "_password")))
                return html(200, s.web.loginPage(f.get("csrf_token"), f.get("code_challenge"), f.get("code_challenge_method"),
                        f.get("redirect_uri"), f.get("response_type"), f.get("client_id"), "Invalid email or password."));
            String code = grant(pro, f.get("code_challenge"), f.get("code_challenge_method"), f.get("csrf_token"), f.get("client_id"), f.get("redirect_uri"));
            r.respHeaders.put("Location", f.get("redirect_uri") + "?authorization_code=" + code);
            return html(302, "");
        }
        if (path.equals("access_tokens") && r.method.equals("POST")) {
            apiKey(r);
            JsonObject b = r.json();
            JsonObject g = grants.remove(String.valueOf(str(b, "authorization_code")));
            if (g == null) throw fail(400, "invalid_grant");
            if (!"S256".equals(str(b, "code_challenge_method")) || !pkceMatches(str(b, "code_verifier"), str(g, "code_challenge")))
                throw fail(400, "invalid_grant: code_verifier does not match code_challenge");
            String csrf = str(o(b, "state"), "csrf_token");
            if (csrf == null || !csrf.equals(str(g, "csrf_token"))) throw fail(400, "invalid_grant: state does not match");
            String token = token(24);
            accessTokens.put(token, intv(g, "pro_id"));
            return json(200, obj("access_token", token, "token_type", "Bearer", "created_at", now(), "state", obj("csrf_token", csrf)));
        }
        if (path.equals("professionals/log_out") && r.method.equals("GET")) {
            String auth = r.header("Authorization");
            if (auth != null && auth.contains(" ")) accessTokens.remove(auth.substring(auth.indexOf(' ') + 1).trim());
            return json(200, new JsonObject());
        }
        throw fail(404, "no route");
    }

    private String grant(JsonObject pro, String challenge, String method, String csrf, String clientId, String redirect) {
        String code = token(18);
        grants.put(code, obj("pro_id", intv(pro, "id"), "code_challenge", challenge, "code_challenge_method", method,
                "csrf_token", csrf, "client_id", clientId, "redirect_uri", redirect));
        return code;
    }

    /** S256: the challenge is base64 (URL-safe or standard, padded or not) of SHA-256(verifier). */
    static boolean pkceMatches(String verifier, String challenge) {
        // RFC 7636: a code verifier has 43 to 128 characters
        if (verifier == null || challenge == null || verifier.length() < 43 || verifier.length() > 128) return false;
        try {
            // Only the verifier's length is checked; the PKCE standard also limits a verifier to
            // letters, digits and the characters - . _ ~, but here any string of 43 to 128
            // characters is accepted and hashed as UTF-8.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8));
            String want = Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
            // The PKCE standard compares against unpadded base64url only. Here a challenge in the
            // standard + / alphabet, with = padding or embedded whitespace, is first mapped to
            // unpadded base64url, so such a challenge still matches the hash where a strict server
            // would reject it.
            String got = challenge.replaceAll("\\s", "").replace('+', '-').replace('/', '_').replace("=", "");
            return want.equals(got);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- REST ----

    Resp handle(Req r, String path) {
        String[] seg = path.split("/");
        String m = r.method;
        String first = seg[0];
        // routes open before sign-in
        if (m.equals("POST") && path.equals("professional")) return signup(r);
        if (m.equals("POST") && path.equals("regions/validate_region")) {
            caller(r);
            return validateRegion(r);
        }
        if (m.equals("POST") && path.equals("region_request")) {
            caller(r);
            if (blank(r.q("email")) || !r.q("email").contains("@")) throw invalid("email", "is invalid");
            if (blank(r.q("region"))) throw invalid("region", "can't be blank");
            s.insert("region_requests", obj("email", r.q("email"), "region", r.q("region"), "created_at", now()));
            return json(201, obj("region_request", obj("email", r.q("email"), "region", r.q("region"))));
        }
        if (m.equals("GET") && path.equals("payloads/initial")) return initialPayload(r, caller(r));

        JsonObject pro = pro(r);
        switch (first) {
            case "professional":
                if (seg.length == 1 && m.equals("GET")) return json(200, proPayload(pro));
                if (seg.length == 1 && m.equals("PATCH")) return updatePro(r, pro);
                break;
            case "onboarding":
                if (seg.length == 2) return onboarding(r, pro, seg[1]);
                break;
            case "jobs":
                return jobs(r, pro, seg);
            case "declines":
                if (m.equals("POST")) return decline(r, pro);
                break;
            case "attachments":
                if (m.equals("POST")) return upload(r);
                break;
            case "todo_items":
                return todos(r, pro, seg);
            case "flash_deals":
                if (m.equals("GET")) return flashDeals(r, pro);
                break;
            case "payloads":
                if (m.equals("GET") && path.equals("payloads/secondary")) return secondaryPayload(r, pro);
                if (m.equals("GET") && path.equals("payloads/tertiary"))
                    return json(200, obj("plus_subscription_types", s.table("plus_subscription_types")));
                break;
            case "chat":
                if (m.equals("GET") && path.equals("chat/token")) return json(200, obj("token", s.firebase.customToken(str(pro, "uid"))));
                if (m.equals("GET") && path.equals("chat/members")) return chatMembers(r);
                if (m.equals("GET") && path.equals("chat/last_jobs")) return chatJobs(r, pro);
                break;
            case "credits":
                if (m.equals("GET")) {
                    JsonObject credits = new JsonObject();
                    JsonObject c = o(pro, "_credits");
                    if (c != null) for (Map.Entry<String, JsonElement> e : c.entrySet()) credits.add(e.getKey().toLowerCase(Locale.US), e.getValue());
                    return json(200, obj("credits", credits));
                }
                break;
            case "codes":
                if (m.equals("POST")) return addPromo(r, pro);
                break;
            case "coupon_redemptions":
                if (m.equals("GET")) return json(200, obj("coupon_redemptions", pubList(s.where("coupon_redemptions", "professional_id", idOf(pro)))));
                break;
            case "android_devices":
                if (m.equals("POST")) {
                    JsonObject d = o(r.json(), "device");
                    if (d == null || blank(str(d, "token"))) throw invalid("token", "can't be blank");
                    JsonObject device = s.insert("android_devices", obj("professional_id", intv(pro, "id"), "token", str(d, "token"),
                            "app_version", str(d, "app_version"), "created_at", now()));
                    return json(201, obj("device", device));
                }
                break;
            case "user":
                if (seg.length == 2 && m.equals("GET")) return json(200, pub(visibleUser(pro, parseId(seg[1]))));
                break;
            case "users":
                if (path.equals("users/search") && m.equals("GET")) return searchUsers(r, pro);
                if (seg.length == 3 && seg[2].equals("address_and_credit_card_check") && m.equals("GET")) {
                    JsonObject user = visibleUser(pro, parseId(seg[1]));
                    List<JsonObject> addresses = new ArrayList<>();
                    for (JsonObject a : s.where("addresses", "user_id", idOf(user))) if (!a.has("saved") || bool(a, "saved")) addresses.add(a);
                    return json(200, obj("credit_card", bool(user, "has_credit_cards"), "addresses", pubList(addresses)));
                }
                break;
            case "regional_services":
                if (path.equals("regional_services/search") && m.equals("GET")) return searchServices(r);
                break;
            case "decline_reasons":
                if (m.equals("GET")) return json(200, obj("decline_reasons", s.table("decline_reasons")));
                break;
            case "subscription":
                if (seg.length == 1) return subscription(r, pro);
                break;
            case "app_features":
                if (m.equals("GET")) return json(200, obj("app_features", s.table("app_features")));
                break;
            case "user_actions":
                if (m.equals("GET")) return json(200, obj("user_actions", pubList(s.where("user_actions", "professional_id", idOf(pro)))));
                if (m.equals("POST")) {
                    String type = str(o(r.json(), "user_action"), "action_type");
                    if (blank(type)) throw invalid("action_type", "can't be blank");
                    JsonObject a = s.insert("user_actions", obj("professional_id", intv(pro, "id"), "action_type", type,
                            "resource_id", null, "resource_type", null, "discounted_package_slug", null, "created_at", now()));
                    return json(201, obj("user_action", pub(a)));
                }
                break;
            default:
        }
        throw fail(404, "no route " + m + " " + path);
    }

    // ---- records of a pro ----

    static JsonPrimitive idOf(JsonObject o) {
        return new JsonPrimitive(intv(o, "id"));
    }

    static int parseId(String v) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw fail(404, "not found");
        }
    }

    static List<JsonElement> pubList(List<JsonObject> l) {
        List<JsonElement> out = new ArrayList<>();
        for (JsonObject o : l) out.add(pub(o));
        return out;
    }

    JsonObject company(JsonObject pro) {
        Integer id = intv(pro, "company_id");
        return id == null || id == 0 ? null : s.byId("companies", id);
    }

    JsonObject service(JsonObject job) {
        Integer id = intv(o(job, "regional_service"), "id");
        return id == null ? null : s.byId("regional_services", id);
    }

    JsonObject regionOf(JsonObject pro) {
        JsonObject c = company(pro);
        JsonObject region = c == null ? null : s.byId("regions", intv(c, "region_id"));
        return region != null ? region : s.table("regions").size() > 0 ? s.table("regions").get(0).getAsJsonObject() : null;
    }

    JsonObject quoteOf(JsonObject job, JsonObject pro) {
        for (JsonObject q : s.where("quotes", "job_id", idOf(job)))
            if (intv(q, "professional_id") != null && intv(q, "professional_id").equals(intv(pro, "id"))) return q;
        return null;
    }

    boolean isPros(JsonObject job, JsonObject pro) {
        Integer pid = intv(job, "professional_id");
        return pid != null && pid.equals(intv(pro, "id"));
    }

    /** Jobs the pro works on: taken by them, quoted or claimed by them, or follow-ups they created. */
    List<JsonObject> proJobs(JsonObject pro) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : s.table("jobs")) {
            JsonObject j = e.getAsJsonObject();
            Integer follow = intv(j, "_follow_up_by");
            if (isPros(j, pro) || quoteOf(j, pro) != null || (follow != null && follow.equals(intv(pro, "id")))) l.add(j);
        }
        return l;
    }

    /** Requested jobs offered to the pro: in their company's region and services, not declined or claimed. */
    List<JsonObject> offered(JsonObject pro) {
        List<JsonObject> l = new ArrayList<>();
        JsonObject c = company(pro);
        if (c == null || !bool(c, "approved")) return l;
        for (JsonElement e : s.table("jobs")) {
            JsonObject j = e.getAsJsonObject();
            if (!"requested".equals(str(j, "state")) || intv(j, "professional_id") != null || quoteOf(j, pro) != null) continue;
            if (a(j, "_declined_by").contains(idOf(pro))) continue;
            Integer pref = intv(j, "preferred_professional_id");
            if (pref != null && !pref.equals(intv(pro, "id"))) continue;
            JsonObject svc = service(j);
            if (svc != null && intv(svc, "region_id").equals(intv(c, "region_id")) && a(c, "service_ids").contains(new JsonPrimitive(intv(svc, "service_id"))))
                l.add(j);
        }
        return l;
    }

    private JsonObject visibleJob(JsonObject pro, int id) {
        JsonObject job = s.byId("jobs", id);
        if (job == null || !(proJobs(pro).contains(job) || offered(pro).contains(job))) throw fail(404, "job not found");
        return job;
    }

    private JsonObject visibleUser(JsonObject pro, int id) {
        for (JsonObject j : proJobs(pro)) if (id == intv(j, "user_id")) return s.byId("users", id);
        for (JsonObject j : offered(pro)) if (id == intv(j, "user_id")) return s.byId("users", id);
        throw fail(404, "user not found");
    }

    JsonObject jobPayload(JsonObject job, JsonObject pro) {
        List<JsonObject> quotes = new ArrayList<>(), receipts = new ArrayList<>();
        JsonObject q = quoteOf(job, pro);
        if (q != null) quotes.add(q);
        for (JsonObject rc : s.where("receipts", "job_id", idOf(job))) if (intv(pro, "id").equals(intv(rc, "professional_id"))) receipts.add(rc);
        return obj("job", pub(job), "quotes", pubList(quotes), "receipts", pubList(receipts),
                "address", pub(s.byId("addresses", intv(job, "address_id"))), "user", pub(s.byId("users", intv(job, "user_id"))));
    }

    private JsonObject jobsList(List<JsonObject> jobs, JsonObject pro) {
        JsonArray items = new JsonArray();
        for (JsonObject j : jobs) items.add(jobPayload(j, pro));
        return obj("jobs", items);
    }

    private static List<JsonObject> page(List<JsonObject> l, Req r, int defaultLimit) {
        int page = r.q("page") == null ? 1 : Math.max(1, parseNumber(r.q("page"), "page"));
        int limit = r.q("limit") == null ? defaultLimit : Math.max(1, parseNumber(r.q("limit"), "limit"));
        int from = Math.min(l.size(), (page - 1) * limit);
        return l.subList(from, Math.min(l.size(), from + limit));
    }

    static int parseNumber(String v, String field) {
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            throw invalid(field, "is not a number");
        }
    }

    private static void sortBy(List<JsonObject> l, String key, boolean desc) {
        l.sort(Comparator.comparingLong((JsonObject o) -> time(o, key)));
        if (desc) Collections.reverse(l);
    }

    private JsonObject proPayload(JsonObject pro) {
        return obj("professional", pub(pro), "company", company(pro) == null ? null : pub(company(pro)));
    }

    // ---- payloads ----

    private Resp initialPayload(Req r, JsonObject pro) {
        Long newer = parseDate(r.q("newer_than"));
        if (newer != null && newer >= s.startedAt) return new Resp(304, null, new byte[0]);
        JsonObject region = r.q("region_id") != null ? s.byId("regions", parseNumber(r.q("region_id"), "region_id"))
                : pro != null ? regionOf(pro) : s.table("regions").size() > 0 ? s.table("regions").get(0).getAsJsonObject() : null;
        if (region == null) throw fail(404, "region not found");
        List<String> include = r.qs("include[regional_service_ids][]");
        JsonArray services = new JsonArray();
        for (JsonElement e : s.table("regional_services")) {
            JsonObject svc = e.getAsJsonObject();
            boolean mine = intv(svc, "region_id").equals(intv(region, "id")) && (!svc.has("active") || bool(svc, "active"));
            if (mine || include.contains(String.valueOf(intv(svc, "id")))) services.add(pub(svc));
        }
        return json(200, obj("region", pub(region), "regional_services", services, "app_features", s.table("app_features")));
    }

    private Resp secondaryPayload(Req r, JsonObject pro) {
        Long newer = parseDate(r.q("newer_than"));
        if (newer != null && newer >= s.lastChange) return new Resp(304, null, new byte[0]);
        List<JsonObject> jobs = proJobs(pro);
        for (String id : r.qs("include[job_ids][]")) {
            JsonObject j = s.byId("jobs", parseNumber(id, "include[job_ids][]"));
            if (j != null && !jobs.contains(j) && offered(pro).contains(j)) jobs.add(j);
        }
        List<JsonObject> available = offered(pro);
        JsonArray users = new JsonArray(), addresses = new JsonArray(), quotes = new JsonArray(), availableAddresses = new JsonArray();
        List<Integer> seenUsers = new ArrayList<>();
        for (JsonObject j : jobs) {
            addOnce(users, seenUsers, s.byId("users", intv(j, "user_id")));
            JsonElement addr = pub(s.byId("addresses", intv(j, "address_id")));
            if (!addresses.contains(addr) && !addr.isJsonNull()) addresses.add(addr);
            JsonObject q = quoteOf(j, pro);
            if (q != null) quotes.add(pub(q));
        }
        for (JsonObject j : available) {
            addOnce(users, seenUsers, s.byId("users", intv(j, "user_id")));
            JsonElement addr = pub(s.byId("addresses", intv(j, "address_id")));
            if (!availableAddresses.contains(addr) && !addr.isJsonNull()) availableAddresses.add(addr);
        }
        JsonObject company = company(pro);
        return json(200, obj("professional", pub(pro), "company", company == null ? null : pub(company), "users", users,
                "addresses", addresses, "quotes", quotes, "jobs", pubList(jobs), "available_addresses", availableAddresses,
                "available_jobs", pubList(available)));
    }

    private static void addOnce(JsonArray into, List<Integer> seen, JsonObject rec) {
        if (rec == null || seen.contains(intv(rec, "id"))) return;
        seen.add(intv(rec, "id"));
        into.add(pub(rec));
    }

    // ---- signup, profile, regions ----

    /** Collects field errors and throws one 422 with all of them. */
    static final class Errors {
        final JsonObject errors = new JsonObject();

        void add(String field, String message) {
            if (!errors.has(field)) errors.add(field, new JsonArray());
            errors.getAsJsonArray(field).add(message);
        }

        void check() {
            if (errors.size() > 0) throw new Fail(422, obj("errors", errors));
        }
    }

    private void validatePerson(Errors e, JsonObject p, JsonObject self) {
        if (blank(str(p, "first_name"))) e.add("first_name", "can't be blank");
        if (blank(str(p, "last_name"))) e.add("last_name", "can't be blank");
        String email = str(p, "email");
        if (blank(email) || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) e.add("email", "is invalid");
        else {
            JsonObject other = s.first("professionals", "email", new JsonPrimitive(email.trim().toLowerCase(Locale.US)));
            if (other != null && other != self) e.add("email", "has already been taken");
        }
        if (blank(str(p, "phone_number")) || str(p, "phone_number").replaceAll("\\D", "").length() < 10) e.add("phone_number", "is invalid");
    }

    private Resp signup(Req r) {
        apiKey(r);
        JsonObject b = r.json(), p = o(b, "professional"), oauth = o(b, "oauth");
        if (p == null) throw invalid("professional", "can't be blank");
        Errors e = new Errors();
        validatePerson(e, p, null);
        String password = str(p, "password");
        if (password == null || password.length() < 8) e.add("password", "is too short (minimum is 8 characters)");
        else if (!password.equals(str(p, "password_confirmation"))) e.add("password_confirmation", "doesn't match Password");
        if (oauth == null || blank(str(oauth, "code_challenge")) || blank(str(o(oauth, "state"), "csrf_token")) || blank(str(oauth, "redirect_uri")))
            e.add("oauth", "is invalid");
        e.check();
        int id = s.nextId("professionals");
        String slug = (str(p, "first_name") + "-" + str(p, "last_name")).trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + id;
        JsonObject pro = s.insert("professionals", obj("id", id, "uid", "pro-" + token(9), "slug", slug,
                "first_name", str(p, "first_name").trim(), "last_name", str(p, "last_name").trim(),
                "email", str(p, "email").trim().toLowerCase(Locale.US), "phone_number", str(p, "phone_number").trim(),
                "profile_picture_url", null, "average_rating", 0, "jobs_completed", 0, "company_id", 0,
                "updated_at", now(), "created_at", now(), "_password", password));
        String csrf = str(o(oauth, "state"), "csrf_token");
        String code = grant(pro, str(oauth, "code_challenge"), str(oauth, "code_challenge_method"), csrf, str(oauth, "client_id"), str(oauth, "redirect_uri"));
        r.respHeaders.put("authorization", "Code " + code);
        r.respHeaders.put("csrf_token", "Token " + csrf);
        return json(201, proPayload(pro));
    }

    private Resp updatePro(Req r, JsonObject pro) {
        JsonObject p = o(r.json(), "professional");
        if (p == null) throw invalid("professional", "can't be blank");
        Errors e = new Errors();
        validatePerson(e, p, pro);
        e.check();
        pro.addProperty("first_name", str(p, "first_name").trim());
        pro.addProperty("last_name", str(p, "last_name").trim());
        pro.addProperty("email", str(p, "email").trim().toLowerCase(Locale.US));
        pro.addProperty("phone_number", str(p, "phone_number").trim());
        pro.addProperty("updated_at", now());
        s.changed();
        return json(200, proPayload(pro));
    }

    private Resp validateRegion(Req r) {
        // A caller that sends no coordinates is placed by where the request comes from: this
        // machine, at settings.request_location.
        JsonObject from = r.q("latitude") == null && r.q("longitude") == null ? o(s.settings, "request_location") : null;
        String latitude = from != null ? str(from, "latitude") : r.q("latitude"), longitude = from != null ? str(from, "longitude") : r.q("longitude");
        if (latitude == null || longitude == null) throw invalid("location", "can't be blank");
        double lat, lng;
        try {
            lat = Double.parseDouble(latitude);
            lng = Double.parseDouble(longitude);
        } catch (NumberFormatException e) {
            throw invalid("location", "is invalid");
        }
        boolean valid = false;
        for (JsonElement e : s.table("regions")) valid |= inside(str(o(e.getAsJsonObject(), "fence"), "boundary"), lat, lng);
        return json(200, obj("valid", valid));
    }

    /** Point in polygon over a WKT "POLYGON((lng lat, ...))" boundary. */
    static boolean inside(String wkt, double lat, double lng) {
        if (wkt == null) return false;
        List<double[]> pts = new ArrayList<>();
        // Every coordinate pair in the text is gathered into one list, whatever ring it belongs
        // to. A POLYGON with inner rings (holes), or a MULTIPOLYGON, is therefore tested as one
        // single ring rather than by WKT's rules. The pattern reads only digits, points and a
        // leading minus sign, so a number written with an exponent is not read as one value.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(-?[\\d.]+)\\s+(-?[\\d.]+)").matcher(wkt);
        while (m.find()) pts.add(new double[]{Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))});
        boolean in = false;
        for (int i = 0, j = pts.size() - 1; i < pts.size(); j = i++) {
            double xi = pts.get(i)[0], yi = pts.get(i)[1], xj = pts.get(j)[0], yj = pts.get(j)[1];
            if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
        }
        return in;
    }

    // ---- onboarding ----

    private Resp onboarding(Req r, JsonObject pro, String what) {
        JsonObject c = company(pro);
        if (what.equals("status") && r.method.equals("GET")) {
            JsonObject status = new JsonObject();
            if (c == null) {
                status.add("company", JsonNull.INSTANCE);
                status.add("learning_platform", JsonNull.INSTANCE);
                status.add("insurance", JsonNull.INSTANCE);
                status.add("service_details", new JsonArray());
                status.add("references", new JsonArray());
                return json(200, status);
            }
            JsonObject oc = pub(c).getAsJsonObject();
            if (!oc.has("stripe_account_token") || oc.get("stripe_account_token").isJsonNull()) oc.addProperty("stripe_account_token", "");
            status.add("company", oc);
            JsonObject lp = o(c, "_learning_platform");
            status.add("learning_platform", lp != null ? lp : obj("completed", false, "link", s.baseUrl() + "/training"));
            status.add("insurance", c.has("_insurance") ? c.get("_insurance") : JsonNull.INSTANCE);
            status.add("service_details", a(c, "_service_details"));
            status.add("references", a(c, "_references"));
            return json(200, status);
        }
        if (!r.method.equals("POST")) throw fail(404, "no route");
        JsonObject b = r.json();
        if (what.equals("company")) {
            JsonObject in = o(b, "company"), addr = o(in, "address_attributes");
            Errors e = new Errors();
            if (in == null || blank(str(in, "name"))) e.add("name", "can't be blank");
            if (in != null && !bool(in, "terms_acceptance")) e.add("terms_acceptance", "must be accepted");
            for (String k : new String[]{"line1", "city", "subregion", "country"}) if (blank(str(addr, k))) e.add("address." + k, "can't be blank");
            e.check();
            JsonObject region = null;
            for (JsonElement x : s.table("regions"))
                if (str(x.getAsJsonObject(), "name").equalsIgnoreCase(str(addr, "city"))) region = x.getAsJsonObject();
            if (region == null) region = regionOf(pro);
            JsonObject address = s.insert("addresses", obj("street_number", str(addr, "street_number") == null ? "" : str(addr, "street_number"),
                    "line1", str(addr, "line1"), "line2", str(addr, "line2"), "city", str(addr, "city"), "subregion", str(addr, "subregion"),
                    "country", str(addr, "country"), "postal_code", str(addr, "postal_code"), "latitude", null, "longitude", null,
                    "default", true, "last_used_at", now(), "updated_at", now(), "created_at", now(), "saved", true));
            if (c == null) {
                int id = s.nextId("companies");
                c = s.insert("companies", obj("id", id, "region_id", intv(region, "id"), "approved", false, "service_ids", new JsonArray(),
                        "regular_service_fee_rate", 18, "quoted_service_fee_rate", 12, "created_at", now(), "stripe_account_token", ""));
                pro.addProperty("company_id", id);
            }
            c.addProperty("name", str(in, "name").trim());
            c.addProperty("slug", str(in, "name").trim().toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "-") + "-" + intv(c, "id"));
            c.addProperty("website", str(in, "website") == null ? "" : str(in, "website"));
            c.addProperty("acquisition_source", str(in, "acquisition_source"));
            c.add("address", pub(address));
            c.addProperty("updated_at", now());
            pro.addProperty("updated_at", now());
            s.changed();
            return json(201, pub(c));
        }
        if (c == null) throw invalid("company", "must be created first");
        switch (what) {
            case "save_services": {
                JsonArray ids = new JsonArray(), details = new JsonArray();
                for (JsonElement x : a(b, "services")) {
                    JsonObject svc = x.getAsJsonObject();
                    Integer sid = intv(svc, "service_id");
                    if (sid == null || s.first("regional_services", "service_id", new JsonPrimitive(sid)) == null) throw invalid("service_id", "is invalid");
                    ids.add(sid);
                    if (!blank(str(svc, "licence_number"))) {
                        Integer did = intv(svc, "service_detail_id");
                        details.add(obj("id", did != null ? did : sid * 100 + intv(c, "id"), "service_id", sid,
                                "licence_number", str(svc, "licence_number"), "created_at", now(), "updated_at", now()));
                    }
                }
                c.add("service_ids", ids);
                c.add("_service_details", details);
                break;
            }
            case "save_direct_deposit": {
                JsonObject form = o(b, "bank_form");
                Errors e = new Errors();
                if (blank(str(form, "bank_account_token"))) e.add("bank_account_token", "can't be blank");
                if (blank(str(form, "first_name"))) e.add("first_name", "can't be blank");
                if (blank(str(form, "last_name"))) e.add("last_name", "can't be blank");
                e.check();
                c.addProperty("stripe_account_token", "acct_" + token(8));
                c.add("_direct_deposit", form);
                break;
            }
            case "references": {
                JsonArray refs = new JsonArray();
                int next = 1;
                for (JsonElement x : a(b, "references")) {
                    JsonObject ref = x.getAsJsonObject().deepCopy();
                    if (blank(str(ref, "name")) || blank(str(ref, "email")) || blank(str(ref, "phone_number"))) throw invalid("references", "are incomplete");
                    if (intv(ref, "id") == null) ref.addProperty("id", intv(c, "id") * 100 + next);
                    next++;
                    refs.add(ref);
                }
                c.add("_references", refs);
                break;
            }
            case "save_insurance": {
                JsonObject ins = o(b, "insurance");
                if (ins == null || blank(str(ins, "insurance_broker_email"))) throw invalid("insurance_broker_email", "can't be blank");
                c.add("_insurance", ins);
                break;
            }
            default:
                throw fail(404, "no route");
        }
        c.addProperty("updated_at", now());
        s.changed();
        return json(201, obj("company", pub(c)));
    }

    // ---- jobs ----

    private Resp jobs(Req r, JsonObject pro, String[] seg) {
        String m = r.method;
        if (seg.length == 1 && m.equals("GET")) {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject j : proJobs(pro)) if (r.q("user_id") == null || r.q("user_id").equals(String.valueOf(intv(j, "user_id")))) l.add(j);
            sortBy(l, "created_at", true);
            return json(200, jobsList(page(l, r, 25), pro));
        }
        if (seg.length == 1 && m.equals("POST")) return followUp(r, pro);
        if (seg.length == 2 && m.equals("GET")) {
            switch (seg[1]) {
                case "completed": {
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject j : proJobs(pro)) if (isPros(j, pro) && j.has("finished_at") && !j.get("finished_at").isJsonNull()) l.add(j);
                    sortBy(l, "finished_at", !"asc".equals(r.q("direction")));
                    return json(200, jobsList(page(l, r, 15), pro));
                }
                case "archived": {
                    List<JsonObject> l = new ArrayList<>();
                    for (JsonObject j : proJobs(pro)) if (bool(j, "archived")) l.add(j);
                    sortBy(l, "archived_at", true);
                    return json(200, jobsList(page(l, r, 25), pro));
                }
                case "token":
                    return json(200, obj("token", s.firebase.customToken(str(pro, "uid"))));
                default:
                    return json(200, jobPayload(visibleJob(pro, parseId(seg[1])), pro));
            }
        }
        if (seg.length == 3 && seg[2].equals("loans") && m.equals("GET")) {
            JsonObject job = s.first("jobs", "slug", new JsonPrimitive(seg[1]));
            if (job == null || !proJobs(pro).contains(job)) throw fail(404, "job not found");
            return json(200, obj("loans", pubList(s.where("loans", "job_id", idOf(job)))));
        }
        if (seg.length != 3) throw fail(404, "no route");
        JsonObject job = s.byId("jobs", parseId(seg[1]));
        if (job != null && (seg[2].equals("accept") || seg[2].equals("claim_quote")) && !proJobs(pro).contains(job) && !offered(pro).contains(job))
            throw fail(403, "job is no longer available");
        job = visibleJob(pro, parseId(seg[1]));
        JsonObject b = r.json();
        switch (m + " " + seg[2]) {
            case "PATCH accept": {
                requireState(job, "requested");
                if (!offered(pro).contains(job)) throw fail(403, "job is no longer available");
                JsonObject svc = service(job);
                if (bool(svc, "quoted")) throw invalid("job", "needs a quote for this service");
                long eta = date(o(b, "job"), "eta");
                job.addProperty("professional_id", intv(pro, "id"));
                job.addProperty("state", "accepted");
                job.addProperty("accepted_at", now());
                job.addProperty("eta", iso(eta));
                touch(job);
                s.firebase.jobEvent(job, pro, "job.accepted", "Job accepted for " + niceDate(eta) + ".");
                break;
            }
            case "PATCH reschedule": {
                mine(job, pro);
                requireState(job, "accepted", "en_route");
                JsonObject in = o(b, "job");
                if (blank(str(in, "reason"))) throw invalid("reason", "can't be blank");
                job.addProperty("eta", iso(date(in, "eta")));
                job.addProperty("_reschedule_reason", str(in, "reason"));
                touch(job);
                break;
            }
            case "PATCH depart":
                mine(job, pro);
                requireState(job, "accepted");
                job.addProperty("state", "en_route");
                touch(job);
                s.firebase.jobEvent(job, pro, "job.en_route", str(pro, "first_name") + " is on the way.");
                break;
            case "PATCH start":
                mine(job, pro);
                requireState(job, "accepted", "en_route");
                job.addProperty("state", "in_progress");
                job.addProperty("started_at", now());
                touch(job);
                s.firebase.jobEvent(job, pro, "job.started", "Job started.");
                break;
            case "PATCH finish":
                finish(job, pro, o(b, "job"));
                break;
            case "PATCH claim_quote": {
                requireState(job, "requested");
                if (!offered(pro).contains(job)) throw fail(403, "job is no longer available");
                if (!bool(service(job), "quoted")) throw invalid("job", "is not a quote request");
                JsonObject in = o(b, "quote");
                Integer min = intv(in, "ballpark_min_cents"), max = intv(in, "ballpark_max_cents");
                if (min != null && max != null && (min < 0 || max < min)) throw invalid("ballpark_max_cents", "must be at least the minimum");
                JsonObject q = s.insert("quotes", obj("state", "claimed", "job_id", intv(job, "id"), "professional_id", intv(pro, "id"),
                        "quoted_amount_cents", 0, "ballpark_min_cents", min, "ballpark_max_cents", max, "notes", null, "eta", null,
                        "created_at", now(), "updated_at", now(), "claimed_at", now(), "quoted_at", null, "accepted_at", null, "document", null));
                job.addProperty("number_of_quotes", s.where("quotes", "job_id", idOf(job)).size());
                touch(job);
                s.firebase.quoteEvent(job, pro, q, "quote.claimed", "Quote request claimed.");
                break;
            }
            case "PATCH give_quote":
            case "PATCH update_quote": {
                requireState(job, "requested");
                JsonObject q = quoteOf(job, pro);
                boolean update = seg[2].equals("update_quote");
                if (update ? q == null || !"quoted".equals(str(q, "state")) : q != null && "quoted".equals(str(q, "state")))
                    throw invalid("quote", update ? "has not been given yet" : "was already given");
                if (q == null) {
                    if (!offered(pro).contains(job) || !bool(service(job), "quoted")) throw invalid("quote", "is not possible for this job");
                    q = s.insert("quotes", obj("job_id", intv(job, "id"), "professional_id", intv(pro, "id"), "created_at", now(), "claimed_at", now()));
                }
                JsonObject in = o(b, "quote");
                Integer amount = intv(in, "quoted_amount_cents");
                if (amount == null || amount <= 0) throw invalid("quoted_amount_cents", "must be greater than 0");
                long eta = date(in, "eta");
                q.addProperty("state", "quoted");
                q.addProperty("quoted_amount_cents", amount);
                q.addProperty("eta", iso(eta));
                if (in.has("notes")) q.add("notes", in.get("notes"));
                q.addProperty("quoted_at", now());
                q.addProperty("updated_at", now());
                job.addProperty("quotes_amount_cents", amount);
                job.addProperty("number_of_quotes", s.where("quotes", "job_id", idOf(job)).size());
                touch(job);
                s.firebase.quoteEvent(job, pro, q, "quote.quoted", (update ? "Quote updated: " : "Quote sent: ") + money(amount, str(job, "currency")));
                break;
            }
            case "POST rating": {
                mine(job, pro);
                JsonObject in = o(b, "rating");
                Double rating = dbl(in, "rating");
                if (rating == null || rating < 0 || rating > 5) throw invalid("rating", "is invalid");
                if (job.get("finished_at") == null || job.get("finished_at").isJsonNull()) throw invalid("job", "is not finished");
                JsonObject rt = obj("id", intv(job, "id"), "rating", rating, "rater_comment", str(in, "rater_comment"));
                job.add("rating", rt);
                touch(job);
                return json(201, obj("rating", rt));
            }
            case "POST archive":
            case "POST unarchive": {
                boolean archive = seg[2].equals("archive");
                job.addProperty("archived", archive);
                job.add("archived_at", archive ? new JsonPrimitive(now()) : JsonNull.INSTANCE);
                touch(job);
                break;
            }
            default:
                throw fail(404, "no route");
        }
        return json(200, jobPayload(job, pro));
    }

    private static void requireState(JsonObject job, String... states) {
        for (String st : states) if (st.equals(str(job, "state"))) return;
        throw invalid("state", "is " + str(job, "state") + ", expected " + String.join(" or ", states));
    }

    private void mine(JsonObject job, JsonObject pro) {
        if (!isPros(job, pro)) throw fail(403, "not your job");
    }

    private static long date(JsonObject o, String key) {
        if (blank(str(o, key))) throw invalid(key, "can't be blank");
        Long t = parseDate(str(o, key));
        if (t == null) throw invalid(key, "is not a date");
        return t;
    }

    static String niceDate(long t) {
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("EEE MMM d, h:mm a", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new java.util.Date(t));
    }

    static String money(int cents, String currency) {
        return String.format(Locale.US, "$%d.%02d %s", cents / 100, Math.abs(cents % 100), currency == null ? "" : currency).trim();
    }

    /** Marks a job changed: updated_at, the secondary payload's 304 clock, approvals and the chat channel. */
    void touch(JsonObject job) {
        job.addProperty("updated_at", now());
        s.changed();
        s.firebase.jobChanged(job);
        s.firebase.syncApprovals();
    }

    private void finish(JsonObject job, JsonObject pro, JsonObject in) {
        mine(job, pro);
        requireState(job, "in_progress");
        if (in == null) throw invalid("job", "can't be blank");
        if (in.get("notes") == null || in.get("notes").isJsonNull()) throw invalid("notes", "can't be blank");
        JsonObject user = s.byId("users", intv(job, "user_id"));
        boolean card = bool(user, "has_credit_cards");
        String now = now();
        JsonObject receipt = bill(job, pro, in, now);
        job.addProperty("state", card ? "completed" : "awaiting_payment");
        job.addProperty("finished_at", now);
        job.addProperty("notes", str(in, "notes"));
        job.addProperty("after_hours_billed", bool(in, "after_hours_billed"));
        if (in.has("answer")) job.add("_answer", in.get("answer"));
        pro.addProperty("jobs_completed", (intv(pro, "jobs_completed") == null ? 0 : intv(pro, "jobs_completed")) + 1);
        touch(job);
        s.firebase.jobEvent(job, pro, card ? "job.completed" : "job.awaiting_payment",
                (card ? "Job completed, charged " : "Invoice sent: ") + money(intv(receipt, "grand_total_cents"), str(job, "currency")), receipt);
    }

    /** The receipt of a finished job, its totals computed from the bill sent (FinishJob's body). */
    JsonObject bill(JsonObject job, JsonObject pro, JsonObject in, String now) {
        JsonObject svc = service(job), quote = quoteOf(job, pro), user = s.byId("users", intv(job, "user_id"));
        JsonObject region = s.byId("regions", intv(svc, "region_id")), company = company(pro);
        boolean quoted = bool(svc, "quoted") || quote != null;
        Double units = dbl(in, "units_billed");
        Integer quotedCost = intv(in, "quoted_cost_cents");
        int base;
        if (quoted) {
            if (quotedCost != null) base = quotedCost;
            else if (units != null) base = (int) Math.round(units * 100);
            else if (quote != null) base = intv(quote, "quoted_amount_cents");
            else throw invalid("quoted_cost_cents", "can't be blank");
        } else {
            if (units == null || units <= 0) throw invalid("units_billed", "must be greater than 0");
            base = Math.max((int) Math.round(units * intv(svc, "unit_price_cents")), intv(svc, "minimum_charge_cents"));
        }
        boolean afterHours = bool(in, "after_hours_billed");
        int jobSubtotal = afterHours ? (int) Math.round(base * 1.5) : base;
        int additional = intv(in, "additional_cost_cents") == null ? 0 : intv(in, "additional_cost_cents");
        if (additional < 0) throw invalid("additional_cost_cents", "must be positive");
        JsonArray attachments = new JsonArray();
        for (JsonElement id : a(in, "receipt_attachment_ids")) {
            JsonObject att = this.attachments.get(id.getAsInt());
            if (att == null) throw invalid("receipt_attachment_ids", "are unknown");
            attachments.add(obj("id", intv(att, "id"), "notes", null, "attachment_details_id", null, "image", o(att, "image")));
        }
        int flash = bool(job, "flash") ? intv(svc, "local_discount_cents") : 0;
        JsonArray plusTypes = s.table("plus_subscription_types");
        int plus = bool(job, "plus") && plusTypes.size() > 0 ? intv(plusTypes.get(0).getAsJsonObject(), "plus_discount_cents") : 0;
        int subtotal = Math.max(0, jobSubtotal - flash - plus + additional);
        double rate = dbl(region, "tax_rate") == null ? 0 : dbl(region, "tax_rate");
        int labourTax = (int) Math.round((subtotal - additional) * rate), partsTax = (int) Math.round(additional * rate);
        int grand = subtotal + labourTax + partsTax;
        Integer companyRate = company == null ? null : intv(company, quoted ? "quoted_service_fee_rate" : "regular_service_fee_rate");
        int feeRate = companyRate != null ? companyRate : quoted ? 12 : 18;
        int serviceFee = (int) Math.round(subtotal * feeRate / 100.0);
        int proTotal = subtotal - serviceFee + labourTax + partsTax;
        boolean card = bool(user, "has_credit_cards");
        JsonObject tier = Stats.tier(s, pro);
        return s.insert("receipts", obj("job_id", intv(job, "id"), "user_id", intv(job, "user_id"), "professional_id", intv(pro, "id"),
                "company_id", company == null ? 0 : intv(company, "id"), "units_billed", units == null ? null : String.valueOf(units),
                "unit", str(svc, "unit"), "unit_price_cents", quoted ? 0 : intv(svc, "unit_price_cents"), "job_subtotal_cents", jobSubtotal,
                "additional_cost_cents", additional, "additional_notes", str(in, "additional_notes"), "subtotal_cents", subtotal,
                "grand_total_cents", grand, "user_total_cents", grand, "user_credit_cents", 0, "transfer_total_cents", proTotal,
                "standard_fee_cents", 0, "bounty_cents", 0, "flash_discount_cents", flash, "labour_tax_cents", labourTax,
                "parts_tax_cents", partsTax, "service_fee_cents", serviceFee, "service_fee_rate", feeRate,
                "professional_total_cents", proTotal, "labour_tax_rate", String.valueOf(rate), "plus_discount_cents", plus,
                "attachments", attachments, "parts_tax_rate", String.valueOf(rate), "status", card ? "charged" : "invoiced",
                "notes", str(in, "notes"), "tier", str(tier, "tier"), "rank", intv(tier, "rank"), "jiffy_notes", null,
                "after_hours_billed", afterHours, "currency", str(job, "currency"), "created_at", now, "updated_at", now,
                "charged_at", card ? now : null));
    }

    /** Fills the keys a record of the data file leaves out, and bills finished jobs that carry a _bill. */
    void normalize() {
        JsonObject jobDefaults = obj("timing_constraints", null, "description", null, "preferred_professional_id", null, "user_id", null,
                "eta", null, "confirmed_at", null, "accepted_at", null, "started_at", null, "finished_at", null, "notes", null,
                "jiffy_notes", null, "after_hours_billed", false, "after_hours_billable", false, "quotes_amount_cents", null,
                "number_of_quotes", 0, "deadline", null, "flash", false, "plus", false, "booster", false, "archived", false,
                "archived_at", null, "credit_card_id", null, "attachments", new JsonArray(), "rating", null,
                "plus_pricing_requested", false, "date_requests", new JsonArray());
        JsonObject quoteDefaults = obj("professional_id", null, "quoted_amount_cents", 0, "ballpark_min_cents", null, "ballpark_max_cents", null,
                "notes", null, "eta", null, "claimed_at", null, "quoted_at", null, "accepted_at", null, "document", null);
        JsonObject addressDefaults = obj("street_number", "", "line2", null, "postal_code", null, "latitude", null, "longitude", null,
                "default", false, "saved", true);
        JsonObject userDefaults = obj("profile_picture_url", null, "referral_code", null, "has_credit_cards", false);
        JsonObject proDefaults = obj("profile_picture_url", null, "average_rating", 0, "jobs_completed", 0, "company_id", 0);
        String[][] tables = {{"jobs"}, {"quotes"}, {"addresses"}, {"users"}, {"professionals"}};
        JsonObject[] defaults = {jobDefaults, quoteDefaults, addressDefaults, userDefaults, proDefaults};
        for (int i = 0; i < tables.length; i++)
            for (JsonElement e : s.table(tables[i][0])) {
                JsonObject rec = e.getAsJsonObject();
                for (Map.Entry<String, JsonElement> d : defaults[i].entrySet()) if (!rec.has(d.getKey())) rec.add(d.getKey(), d.getValue().deepCopy());
                if (!rec.has("created_at")) rec.addProperty("created_at", now());
                if (!rec.has("updated_at")) rec.add("updated_at", rec.get("created_at"));
                if (tables[i][0].equals("addresses") && !rec.has("last_used_at")) rec.add("last_used_at", rec.get("updated_at"));
            }
        for (JsonElement e : s.table("attachments")) attachments.put(intv(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : s.table("jobs")) {
            JsonObject job = e.getAsJsonObject();
            if (!job.has("slug")) job.addProperty("slug", "job-" + intv(job, "id"));
            JsonObject svc = service(job);
            if (svc != null && intv(o(job, "regional_service"), "region_id") == null) o(job, "regional_service").addProperty("region_id", intv(svc, "region_id"));
            if (!job.has("currency")) job.addProperty("currency", str(s.byId("regions", intv(svc, "region_id")), "currency"));
            for (JsonElement d : a(job, "date_requests")) {
                JsonObject dr = d.getAsJsonObject();
                if (!dr.has("requested_for_string")) dr.addProperty("requested_for_string", day(time(dr, "requested_for")));
                if (!dr.has("time_periods")) dr.add("time_periods", el(Collections.singletonList("morning")));
            }
            JsonObject bill = o(job, "_bill"), pro = intv(job, "professional_id") == null ? null : s.byId("professionals", intv(job, "professional_id"));
            if (bill != null && pro != null && s.where("receipts", "job_id", idOf(job)).isEmpty()) {
                JsonObject receipt = bill(job, pro, bill, str(job, "finished_at"));
                if (!"completed".equals(str(job, "state"))) {
                    receipt.addProperty("status", "invoiced");
                    receipt.add("charged_at", JsonNull.INSTANCE);
                }
            }
        }
    }

    private Resp decline(Req r, JsonObject pro) {
        JsonObject in = o(r.json(), "decline");
        Integer jobId = intv(in, "job_id");
        if (jobId == null) throw invalid("job_id", "can't be blank");
        JsonObject job = visibleJob(pro, jobId);
        if (isPros(job, pro)) throw invalid("job", "is already accepted; cancel it instead");
        Integer reasonId = intv(in, "decline_reason_id");
        if (reasonId != null && s.byId("decline_reasons", reasonId) == null) throw invalid("decline_reason_id", "is invalid");
        JsonObject q = quoteOf(job, pro);
        if (q != null) s.table("quotes").remove(q);
        if (!job.has("_declined_by")) job.add("_declined_by", new JsonArray());
        job.getAsJsonArray("_declined_by").add(intv(pro, "id"));
        JsonObject d = s.insert("declines", obj("job_id", jobId, "professional_id", intv(pro, "id"), "decline_reason_id", reasonId,
                "reasons", str(in, "reasons"), "created_at", now()));
        s.changed();
        s.firebase.syncApprovals();
        return json(201, obj("decline", pub(d)));
    }

    private Resp followUp(Req r, JsonObject pro) {
        JsonObject in = o(r.json(), "job");
        Errors e = new Errors();
        Integer userId = intv(in, "user_id"), serviceId = intv(in, "service_id"), addressId = intv(in, "address_id");
        if (userId == null) e.add("user_id", "can't be blank");
        if (serviceId == null) e.add("service_id", "can't be blank");
        if (addressId == null) e.add("address_id", "can't be blank");
        e.check();
        JsonObject user = visibleUser(pro, userId), svc = s.byId("regional_services", serviceId);
        if (svc == null) svc = s.first("regional_services", "service_id", new JsonPrimitive(serviceId));
        JsonObject address = s.byId("addresses", addressId);
        if (svc == null) e.add("service_id", "is invalid");
        if (address == null || !userId.equals(intv(address, "user_id"))) e.add("address_id", "is invalid");
        Long eta = parseDate(str(in, "eta"));
        if (eta == null) e.add("eta", "is not a date");
        Integer amount = intv(in, "quoted_amount_cents");
        if (amount != null && amount <= 0) e.add("quoted_amount_cents", "must be greater than 0");
        e.check();
        int id = s.nextId("jobs");
        JsonObject region = s.byId("regions", intv(svc, "region_id"));
        JsonObject job = s.insert("jobs", obj("id", id, "state", "pending_request", "regional_service", obj("id", intv(svc, "id"), "region_id", intv(svc, "region_id")),
                "timing_constraints", null, "description", str(in, "description"), "slug", "job-" + id + "-" + token(4).toLowerCase(Locale.US).replaceAll("[^a-z0-9]", "x"),
                "preferred_professional_id", intv(pro, "id"), "user_id", userId, "eta", iso(eta), "created_at", now(), "confirmed_at", null,
                "accepted_at", null, "started_at", null, "finished_at", null, "updated_at", now(), "notes", null, "jiffy_notes", null,
                "after_hours_billed", false, "after_hours_billable", bool(svc, "after_hours"), "quotes_amount_cents", amount,
                "number_of_quotes", amount == null ? 0 : 1, "deadline", null, "currency", region == null ? str(svc, "currency") : str(region, "currency"),
                "flash", false, "plus", false, "booster", false, "archived", false, "archived_at", null, "address_id", addressId,
                "credit_card_id", null, "attachments", new JsonArray(), "rating", null, "plus_pricing_requested", false,
                "date_requests", new JsonArray(), "_follow_up_by", intv(pro, "id")));
        if (amount != null)
            s.insert("quotes", obj("state", "quoted", "job_id", id, "professional_id", intv(pro, "id"), "quoted_amount_cents", amount,
                    "ballpark_min_cents", null, "ballpark_max_cents", null, "notes", str(in, "quote_notes"), "eta", iso(eta),
                    "created_at", now(), "updated_at", now(), "claimed_at", now(), "quoted_at", now(), "accepted_at", null, "document", null));
        touch(job);
        String body = "New job request: " + str(svc, "name") + " on " + niceDate(eta) + (amount == null ? "" : " for " + money(amount, str(job, "currency")));
        s.firebase.postJobMessage(job, pro, user, "job-request", body);
        return json(201, jobPayload(job, pro));
    }

    private Resp upload(Req r) {
        String image = str(r.json(), "image");
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(image == null ? "" : image.substring(image.indexOf("base64,") + (image.contains("base64,") ? 7 : 1)));
        } catch (IllegalArgumentException e) {
            throw invalid("image", "is not base64");
        }
        if (bytes.length == 0) throw invalid("image", "can't be blank");
        int id = attachments.size() + 1;
        String uid = "att-" + token(6);
        String name = uid + ".jpg";
        s.web.files.put(name, bytes);
        String url = r.host() + "/files/" + name;
        JsonObject att = obj("id", id, "uid", uid, "image", obj("url", url, "thumbnail", url), "created_at", now(), "updated_at", now());
        attachments.put(id, att);
        return json(201, att);
    }

    // ---- other routes ----

    private Resp todos(Req r, JsonObject pro, String[] seg) {
        if (seg.length == 1 && r.method.equals("POST")) {
            JsonObject in = o(r.json(), "todo_item");
            Errors e = new Errors();
            if (blank(str(in, "description"))) e.add("description", "can't be blank");
            if (intv(in, "service_id") == null) e.add("service_id", "can't be blank");
            e.check();
            JsonObject t = s.insert("todo_items", obj("service_id", intv(in, "service_id"), "description", str(in, "description"),
                    "creator_id", intv(pro, "id"), "creator_type", "Professional", "state", "Active", "updated_at", now(), "created_at", now(),
                    "professional_id", intv(pro, "id")));
            return json(201, pub(t));
        }
        if (seg.length < 2) throw fail(404, "no route");
        JsonObject t = s.byId("todo_items", parseId(seg[1]));
        if (t == null || !intv(pro, "id").equals(intv(t, "professional_id"))) throw fail(404, "to-do not found");
        if (seg.length == 2 && r.method.equals("GET")) return json(200, pub(t));
        if (seg.length == 2 && r.method.equals("PUT")) {
            JsonObject in = o(r.json(), "todo_item");
            if (in != null && in.has("description") && blank(str(in, "description"))) throw invalid("description", "can't be blank");
            if (in != null && in.has("service_id")) t.addProperty("service_id", intv(in, "service_id"));
            if (in != null && in.has("description")) t.addProperty("description", str(in, "description"));
        } else if (seg.length == 3 && r.method.equals("PATCH") && (seg[2].equals("complete") || seg[2].equals("dismiss"))) {
            t.addProperty("state", seg[2].equals("complete") ? "Completed" : "Inactive");
        } else throw fail(404, "no route");
        t.addProperty("updated_at", now());
        s.changed();
        return json(200, pub(t));
    }

    private Resp flashDeals(Req r, JsonObject pro) {
        if (r.q("latitude") == null || r.q("longitude") == null) throw invalid("location", "can't be blank");
        double lat = Double.parseDouble(r.q("latitude")), lng = Double.parseDouble(r.q("longitude"));
        Long start = parseDate(r.q("start_date")), end = parseDate(r.q("end_date"));
        List<String> services = r.qs("regional_service_ids[]");
        JsonArray deals = new JsonArray();
        for (JsonObject j : proJobs(pro)) {
            String st = str(j, "state");
            if (!isPros(j, pro) || !("accepted".equals(st) || "en_route".equals(st) || "in_progress".equals(st))) continue;
            JsonObject svc = service(j), addr = s.byId("addresses", intv(j, "address_id"));
            long eta = time(j, "eta");
            if (svc == null || !bool(svc, "allow_local") || addr == null || dbl(addr, "latitude") == null) continue;
            if (!services.isEmpty() && !services.contains(String.valueOf(intv(svc, "id")))) continue;
            if ((start != null && eta < start) || (end != null && eta > end)) continue;
            if (Web.km(lat, lng, dbl(addr, "latitude"), dbl(addr, "longitude")) > 50) continue;
            deals.add(obj("latitude", dbl(addr, "latitude"), "longitude", dbl(addr, "longitude"), "jobID", intv(j, "id"),
                    "regional_service_id", intv(svc, "id"), "professional_id", intv(pro, "id"), "date", iso(eta)));
        }
        return json(200, obj("flash_deals", deals));
    }

    private Resp chatMembers(Req r) {
        List<String> uids = r.qs("uids[]");
        JsonArray pros = new JsonArray(), users = new JsonArray();
        for (JsonElement e : s.table("professionals")) {
            JsonObject p = e.getAsJsonObject();
            if (uids.contains(str(p, "uid"))) pros.add(pub(p));
        }
        for (JsonElement e : s.table("users")) {
            JsonObject u = pub(e).getAsJsonObject();
            if (!uids.contains(str(u, "uid"))) continue;
            u.addProperty("hasCreditCards", bool(u, "has_credit_cards"));
            users.add(u);
        }
        return json(200, obj("chat_members", obj("professionals", pros, "users", users)));
    }

    private Resp chatJobs(Req r, JsonObject pro) {
        List<JsonObject> l = new ArrayList<>();
        for (String uid : r.qs("user_uids[]")) {
            JsonObject user = s.first("users", "uid", new JsonPrimitive(uid));
            JsonObject last = null;
            for (JsonObject j : proJobs(pro))
                if (user != null && intv(user, "id").equals(intv(j, "user_id")) && (last == null || time(j, "updated_at") > time(last, "updated_at"))) last = j;
            if (last != null && !l.contains(last)) l.add(last);
        }
        return json(200, jobsList(l, pro));
    }

    private Resp addPromo(Req r, JsonObject pro) {
        String code = str(o(r.json(), "code"), "code_string");
        JsonObject promo = blank(code) ? null : s.first("promo_codes", "code", new JsonPrimitive(code.trim().toUpperCase(Locale.US)));
        if (promo == null) throw invalid("code", "is invalid");
        for (JsonObject c : s.where("coupon_redemptions", "professional_id", idOf(pro)))
            if (code.trim().equalsIgnoreCase(str(o(c, "coupon"), "code"))) throw invalid("code", "has already been used");
        JsonObject coupon = s.insert("coupon_redemptions", obj("job_id", null, "updated_at", now(), "created_at", now(),
                "coupon", obj("service_id", intv(promo, "service_id"), "name", str(promo, "name"), "code", str(promo, "code"),
                        "amount_cents", intv(promo, "amount_cents"), "currency", str(promo, "currency")), "professional_id", intv(pro, "id")));
        if (!pro.has("_credits")) pro.add("_credits", new JsonObject());
        String cur = str(promo, "currency").toUpperCase(Locale.US);
        JsonObject credits = pro.getAsJsonObject("_credits");
        credits.addProperty(cur, (intv(credits, cur) == null ? 0 : intv(credits, cur)) + intv(promo, "amount_cents"));
        return json(201, pub(coupon));
    }

    private Resp searchUsers(Req r, JsonObject pro) {
        String q = r.q("query");
        if (q == null) throw invalid("query", "can't be blank");
        List<String> words = Web.words(q);
        List<JsonObject> users = new ArrayList<>();
        List<JsonObject> jobs = proJobs(pro);
        jobs.addAll(offered(pro));
        for (JsonObject j : jobs) {
            JsonObject u = s.byId("users", intv(j, "user_id"));
            if (u == null || users.contains(u)) continue;
            String text = str(u, "first_name") + " " + str(u, "last_name") + " " + str(u, "email") + " " + str(u, "phone_number");
            if (Web.words(text).containsAll(words) || Web.prefixMatch(Web.words(text), words)) users.add(u);
        }
        return json(200, obj("users", pubList(users)));
    }

    private Resp searchServices(Req r) {
        String q = r.q("query");
        if (q == null || r.q("region_id") == null) throw invalid("query", "can't be blank");
        int region = parseNumber(r.q("region_id"), "region_id");
        List<String> words = Web.words(q);
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.table("regional_services")) {
            JsonObject svc = e.getAsJsonObject();
            if (intv(svc, "region_id") != region) continue;
            double score = 0;
            for (String w : words) {
                for (String t : Web.words(str(svc, "name"))) if (t.startsWith(w)) score += 2;
                for (String t : Web.words(str(svc, "tags") + " " + str(svc, "description"))) if (t.startsWith(w)) score += 0.5;
            }
            if (score > 0) hits.add(obj("regionalServiceID", intv(svc, "id"), "score", score));
        }
        hits.sort((x, y) -> Double.compare(dbl(y, "score"), dbl(x, "score")));
        return json(200, obj("regional_services", hits));
    }

    private Resp subscription(Req r, JsonObject pro) {
        JsonObject sub = s.first("subscriptions", "professional_id", idOf(pro));
        if (sub == null) sub = s.insert("subscriptions", obj("email", true, "alert", true, "text", true, "professional_id", intv(pro, "id")));
        if (r.method.equals("PATCH")) {
            JsonObject in = r.json();
            for (String k : new String[]{"email", "alert", "text"}) {
                JsonElement v = in.get(k);
                if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isBoolean()) throw invalid(k, "must be true or false");
            }
            for (String k : new String[]{"email", "alert", "text"}) sub.add(k, in.get(k));
            s.changed();
        } else if (!r.method.equals("GET")) throw fail(404, "no route");
        return json(200, pub(sub));
    }

    // ---- customer side (Server's test helpers) ----

    int requestJob(int userId, int regionalServiceId, String description) {
        JsonObject user = s.byId("users", userId), svc = s.byId("regional_services", regionalServiceId);
        if (user == null || svc == null) throw new IllegalArgumentException("unknown user or service");
        JsonObject address = null;
        for (JsonObject a : s.where("addresses", "user_id", idOf(user))) if (address == null || bool(a, "default")) address = a;
        if (address == null) throw new IllegalArgumentException("user has no address");
        JsonObject region = s.byId("regions", intv(svc, "region_id"));
        int id = s.nextId("jobs");
        long day = System.currentTimeMillis() + 86400000L;
        JsonObject job = s.insert("jobs", obj("id", id, "state", "requested", "regional_service", obj("id", regionalServiceId, "region_id", intv(svc, "region_id")),
                "timing_constraints", null, "description", description, "slug", "job-" + id, "preferred_professional_id", null, "user_id", userId,
                "eta", null, "created_at", now(), "confirmed_at", now(), "accepted_at", null, "started_at", null, "finished_at", null,
                "updated_at", now(), "notes", null, "jiffy_notes", null, "after_hours_billed", false, "after_hours_billable", bool(svc, "after_hours"),
                "quotes_amount_cents", null, "number_of_quotes", 0, "deadline", null, "currency", str(region, "currency"), "flash", false,
                "plus", false, "booster", false, "archived", false, "archived_at", null, "address_id", intv(address, "id"), "credit_card_id", null,
                "attachments", new JsonArray(), "rating", null, "plus_pricing_requested", false,
                "date_requests", Collections.singletonList(obj("id", id * 10, "requested_for", iso(day), "requested_for_string", day(day),
                        "time_periods", Collections.singletonList("morning")))));
        touch(job);
        return id;
    }

    void acceptQuote(int jobId) {
        JsonObject job = s.byId("jobs", jobId);
        JsonObject quote = null;
        for (JsonObject q : s.where("quotes", "job_id", new JsonPrimitive(jobId))) if ("quoted".equals(str(q, "state"))) quote = q;
        if (job == null || quote == null) throw new IllegalArgumentException("no quote to accept");
        JsonObject pro = s.byId("professionals", intv(quote, "professional_id"));
        quote.addProperty("state", "accepted");
        quote.addProperty("accepted_at", now());
        quote.addProperty("updated_at", now());
        job.addProperty("professional_id", intv(pro, "id"));
        job.addProperty("state", "accepted");
        job.addProperty("accepted_at", now());
        job.add("eta", quote.get("eta"));
        job.addProperty("quotes_amount_cents", intv(quote, "quoted_amount_cents"));
        touch(job);
        s.firebase.quoteEvent(job, pro, quote, "quote.accepted", "Quote accepted.");
    }

    void confirmJob(int jobId) {
        JsonObject job = s.byId("jobs", jobId);
        if (job == null || !"pending_request".equals(str(job, "state"))) throw new IllegalArgumentException("no pending job");
        JsonObject pro = s.byId("professionals", intv(job, "_follow_up_by"));
        job.addProperty("professional_id", intv(pro, "id"));
        job.addProperty("state", "accepted");
        job.addProperty("confirmed_at", now());
        job.addProperty("accepted_at", now());
        for (JsonObject q : s.where("quotes", "job_id", new JsonPrimitive(jobId))) {
            q.addProperty("state", "accepted");
            q.addProperty("accepted_at", now());
        }
        touch(job);
        s.firebase.jobEvent(job, pro, "job.accepted", "Job confirmed for " + niceDate(time(job, "eta")) + ".");
    }

    // ---- points ----

    Resp handlePoints(Req r, String path) {
        String key = r.header("JIFFY-PRO-POINTS-PUBLIC-KEY");
        String want = str(s.settings, "points_public_key");
        if (key == null || !key.equals(want == null ? "" : want)) throw fail(401, "missing or unknown points key");
        JsonObject pro = pointsPro(r.header("Authorization"));
        String[] seg = path.split("/");
        if (!r.method.equals("GET")) throw fail(404, "no route");
        if (path.equals("tiers")) return json(200, s.table("tiers"));
        if (path.equals("professional/performance_report")) {
            Long date = parseDate(r.q("date"));
            if (date == null) throw invalid("date", "is not a date");
            return json(200, Stats.weekly(s, pro, weekStart(date)));
        }
        if (path.equals("professional/performance_reports")) {
            int page = r.q("page") == null ? 1 : Math.max(1, parseNumber(r.q("page"), "page"));
            int limit = r.q("limit") == null ? 10 : Math.max(1, parseNumber(r.q("limit"), "limit"));
            return json(200, obj("reports", Stats.reports(s, pro, page, limit)));
        }
        if (seg.length == 3 && seg[0].equals("professional") && seg[2].equals("summary")) {
            if (!seg[1].equals(str(pro, "uid"))) throw fail(404, "professional not found");
            return json(200, Stats.data(s, pro, 0, Long.MAX_VALUE));
        }
        if (seg.length == 2 && seg[0].equals("professionals")) {
            if (!seg[1].equals(str(pro, "uid"))) throw fail(404, "professional not found");
            JsonObject tier = Stats.tier(s, pro);
            return json(200, obj("created_at", str(pro, "created_at"), "id", intv(pro, "id"), "override_quoted_service_fee_rate", null,
                    "override_regular_service_fee_rate", null, "quoted_service_fee_rate", dbl(tier, "quoted_rate"),
                    "regular_service_fee_rate", dbl(tier, "regular_rate"), "tier", str(tier, "tier"), "uid", str(pro, "uid"),
                    "updated_at", now(), "use_override_rates", false));
        }
        throw fail(404, "no route");
    }

    /** The pro named by the points JWT's uid; its HS256 signature is checked when settings.points_jwt_secret is set. */
    private JsonObject pointsPro(String auth) {
        if (auth == null || !auth.startsWith("Bearer ")) throw fail(401, "missing points token");
        String[] parts = auth.substring(7).trim().split("\\.", -1);
        if (parts.length != 3) throw fail(401, "malformed points token");
        JsonObject payload;
        try {
            // Only the payload segment is decoded; the header segment is never read, so its alg is
            // not looked at. The uid claim alone selects the pro: no exp or other claim is tested,
            // unlike a JWT verifier, which rejects an expired token.
            payload = JsonParser.parseString(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw fail(401, "malformed points token");
        }
        String secret = str(s.settings, "points_jwt_secret");
        // When points_jwt_secret is blank, no signature is compared at all, so any third segment
        // is accepted.
        if (!blank(secret)) {
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                String sig = Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal((parts[0] + "." + parts[1]).getBytes(StandardCharsets.UTF_8)));
                if (!sig.equals(parts[2])) throw fail(401, "bad points token signature");
            } catch (java.security.GeneralSecurityException e) {
                throw fail(401, "bad points token");
            }
        }
        String uid = str(payload, "uid");
        JsonObject pro = uid == null ? null : s.first("professionals", "uid", new JsonPrimitive(uid));
        if (pro == null) throw fail(401, "unknown professional");
        return pro;
    }

    static long weekStart(long t) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"), Locale.US);
        c.setTimeInMillis(t);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        while (c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) c.add(Calendar.DAY_OF_MONTH, -1);
        return c.getTimeInMillis();
    }
}
