/*
 * Part of the backend stand-in (see Server.java): the web pages (login form, forgot password, the
 * pro's public page), Google Places autocomplete and details over the data file's places, the blog's
 * RSS feed, and the files under /files.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static stubs.server.Server.*;

final class Web {
    private final Server s;
    final Map<String, byte[]> files = new HashMap<>();

    Web(Server s) {
        this.s = s;
        JsonObject f = s.data.getAsJsonObject("files");
        if (f != null) for (Map.Entry<String, JsonElement> e : f.entrySet()) files.put(e.getKey(), Base64.getMimeDecoder().decode(e.getValue().getAsString()));
    }

    static String esc(String v) {
        if (v == null) return "";
        return v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
    }

    String loginPage(String csrf, String challenge, String method, String redirect, String responseType, String clientId, String error) {
        StringBuilder b = new StringBuilder();
        if (error != null) b.append("<p class=\"error\">").append(esc(error)).append("</p>");
        b.append("<form method=\"post\" action=\"/oauth/professionals/log_in\">");
        String[][] hidden = {{"csrf_token", csrf}, {"code_challenge", challenge}, {"code_challenge_method", method},
                {"redirect_uri", redirect}, {"response_type", responseType}, {"client_id", clientId}};
        for (String[] h : hidden) b.append("<input type=\"hidden\" name=\"").append(h[0]).append("\" value=\"").append(esc(h[1])).append("\">");
        b.append("<label>Email <input type=\"email\" name=\"email\" id=\"email\"></label>")
                .append("<label>Password <input type=\"password\" name=\"password\" id=\"password\"></label>")
                .append("<button type=\"submit\" id=\"sign_in\">Sign in</button></form>")
                .append("<p><a href=\"/professionals/password/new\">Forgot your password?</a></p>");
        return page("Sign in", b.toString());
    }

    Resp forgotPassword(Req r) {
        if (r.method.equals("POST")) {
            String email = null;
            for (String[] p : r.form()) if (p[0].equals("email")) email = p[1].trim().toLowerCase(Locale.US);
            if (blank(email) || !email.contains("@"))
                return html(422, page("Forgot your password?", "<p class=\"error\">Enter your email address.</p>" + resetForm()));
            if (s.first("professionals", "email", el(email)) != null) s.insert("password_resets", obj("email", email, "created_at", now()));
            return html(200, page("Check your email", "<p>If an account exists for " + esc(email)
                    + ", you will receive an email with instructions to reset your password.</p>"));
        }
        return html(200, page("Forgot your password?", resetForm()));
    }

    private static String resetForm() {
        return "<form method=\"post\" action=\"/professionals/password/new\"><label>Email <input type=\"email\" name=\"email\"></label>"
                + "<button type=\"submit\">Send me reset instructions</button></form>";
    }

    Resp proPage(String slug) {
        JsonObject pro = s.first("professionals", "slug", el(slug));
        if (pro == null) return html(404, page("Not found", "<p>No such professional.</p>"));
        JsonObject company = s.rest.company(pro);
        StringBuilder b = new StringBuilder();
        if (company != null) b.append("<h2>").append(esc(str(company, "name"))).append("</h2>");
        b.append("<p>Rating: ").append(String.format(Locale.US, "%.1f", dbl(pro, "average_rating") == null ? 0 : dbl(pro, "average_rating")))
                .append(" &middot; Jobs completed: ").append(intv(pro, "jobs_completed")).append("</p><ul>");
        if (company != null)
            for (JsonElement id : a(company, "service_ids")) {
                JsonObject svc = s.first("regional_services", "service_id", id);
                if (svc != null) b.append("<li>").append(esc(str(svc, "name"))).append("</li>");
            }
        b.append("</ul>");
        return html(200, page(str(pro, "first_name") + " " + str(pro, "last_name"), b.toString()));
    }

    Resp file(String name) {
        byte[] bytes;
        synchronized (s) {
            bytes = files.get(name);
        }
        if (bytes == null) throw fail(404, "no such file");
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        return new Resp(200, type, bytes);
    }

    // ---- Google Places ----

    static List<String> words(String text) {
        List<String> l = new ArrayList<>();
        for (String w : String.valueOf(text).toLowerCase(Locale.US).split("[^\\p{L}\\p{N}]+")) if (!w.isEmpty()) l.add(w);
        return l;
    }

    /** Every query word is a prefix of some word of the text. */
    static boolean prefixMatch(List<String> text, List<String> query) {
        for (String q : query) {
            boolean found = false;
            for (String t : text) found |= t.startsWith(q);
            if (!found) return false;
        }
        return !query.isEmpty();
    }

    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(h), Math.sqrt(1 - h));
    }

    private static boolean isCity(JsonObject place) {
        return a(place, "types").contains(el("locality"));
    }

    /**
     * Unlike the Places API, which answers REQUEST_DENIED without a valid key, this stub ignores
     * the key parameter, as well as parameters such as language, components and radius.
     */
    Resp autocomplete(Req r) {
        String input = r.q("input");
        if (blank(input)) return json(200, obj("predictions", new JsonArray(), "status", "INVALID_REQUEST"));
        String types = r.q("types");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonElement e : s.table("places")) {
            JsonObject p = e.getAsJsonObject();
            // With "(cities)", only places typed locality are kept, whereas the Places API also
            // admits administrative_area_level_3; with "address", every place that is not a
            // locality is kept.
            if ("(cities)".equals(types) && !isCity(p)) continue;
            if ("address".equals(types) && isCity(p)) continue;
            if (prefixMatch(words(str(p, "formatted_address") + " " + str(p, "name")), words(input))) hits.add(p);
        }
        String location = r.q("location");
        if (location != null && location.contains(",")) {
            double lat = Double.parseDouble(location.split(",")[0].trim()), lng = Double.parseDouble(location.split(",")[1].trim());
            // A location sorts the hits strictly by distance here, while the Places API only uses
            // it to bias the results.
            hits.sort((x, y) -> Double.compare(km(lat, lng, dbl(x, "lat"), dbl(x, "lng")), km(lat, lng, dbl(y, "lat"), dbl(y, "lng"))));
        }
        JsonArray predictions = new JsonArray();
        for (JsonObject p : hits.subList(0, Math.min(5, hits.size()))) {
            String address = str(p, "formatted_address"), name = str(p, "name");
            String secondary = address.startsWith(name + ", ") ? address.substring(name.length() + 2) : address;
            JsonArray terms = new JsonArray();
            int offset = 0;
            for (String t : address.split(", ")) {
                terms.add(obj("offset", offset, "value", t));
                offset += t.length() + 2;
            }
            int at = address.toLowerCase(Locale.US).indexOf(input.trim().toLowerCase(Locale.US));
            JsonArray matched = new JsonArray();
            // Unlike the Places API, which can report several matched ranges, this stub reports at
            // most one: the whole trimmed input where it first occurs in the address.
            if (at >= 0) matched.add(obj("offset", at, "length", input.trim().length()));
            predictions.add(obj("description", address, "place_id", str(p, "place_id"), "reference", str(p, "place_id"),
                    "matched_substrings", matched, "structured_formatting", obj("main_text", name, "secondary_text", secondary),
                    "terms", terms, "types", a(p, "types")));
        }
        return json(200, obj("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK"));
    }

    Resp placeDetails(Req r) {
        String id = r.q("place_id");
        if (blank(id)) return json(200, obj("html_attributions", new JsonArray(), "status", "INVALID_REQUEST"));
        JsonObject p = s.first("places", "place_id", el(id));
        if (p == null) return json(200, obj("html_attributions", new JsonArray(), "status", "NOT_FOUND"));
        // The fields parameter is ignored and this fixed set of fields always comes back, while
        // the Places API returns only the fields named there.
        JsonObject result = obj("address_components", a(p, "address_components"), "formatted_address", str(p, "formatted_address"),
                "geometry", obj("location", obj("lat", dbl(p, "lat"), "lng", dbl(p, "lng"))), "name", str(p, "name"),
                "place_id", id, "types", a(p, "types"));
        return json(200, obj("html_attributions", new JsonArray(), "result", result, "status", "OK"));
    }

    // ---- blog ----

    Resp blog() {
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        rfc822.setTimeZone(TimeZone.getTimeZone("UTC"));
        StringBuilder b = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"><channel>")
                .append("<title>Pro blog</title><link>").append(s.baseUrl()).append("/blog</link><description>News and tips for pros</description>");
        List<JsonObject> posts = new ArrayList<>();
        for (JsonElement e : s.table("blog_posts")) posts.add(e.getAsJsonObject());
        posts.sort((x, y) -> Long.compare(time(y, "date"), time(x, "date")));
        for (JsonObject p : posts) {
            b.append("<item><guid isPermaLink=\"false\">").append(esc(str(p, "id"))).append("</guid>")
                    .append("<title>").append(esc(str(p, "title"))).append("</title>")
                    .append("<link>").append(esc(str(p, "link"))).append("</link>")
                    .append("<pubDate>").append(rfc822.format(new Date(time(p, "date")))).append("</pubDate>")
                    .append("<description>").append(esc(str(p, "summary"))).append("</description>")
                    .append("<content:encoded><![CDATA[").append(String.valueOf(str(p, "content")).replace("]]>", "]]]]><![CDATA[>")).append("]]></content:encoded>");
            if (str(p, "image_url") != null) b.append("<enclosure url=\"").append(esc(str(p, "image_url"))).append("\" type=\"image/jpeg\" length=\"0\"/>");
            b.append("</item>");
        }
        b.append("</channel></rss>");
        return new Resp(200, "application/rss+xml; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }
}
