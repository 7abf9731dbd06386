/*
 * Helper of the Firebase stand-ins (com.google.firebase.firestore / auth / storage under stubs/android):
 * the HTTP calls to the Firebase side of the backend stand-in (stubs/server, /firebase/...), found at the
 * FirebaseApp's FirebaseOptions.databaseUrl, the id token of the app's signed-in user, the background
 * threads, and delivery on the main looper.
 */
package stubs.firebase;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

public final class FirebaseHttp {
    private FirebaseHttp() {
    }

    /** Background threads for calls and listeners; daemons, so they never keep the JVM alive. */
    public static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "firebase-stand-in");
        t.setDaemon(true);
        return t;
    });

    private static Handler mainHandler;

    /** Runs on the main looper, where Firebase delivers listener events. */
    public static synchronized void onMain(Runnable r) {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(r);
    }

    /** A failed call: HTTP status and the server's error code ("PERMISSION_DENIED", "NOT_FOUND", ...). */
    public static final class Failure extends IOException {
        public final int status;
        public final String code;

        Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** The server's /firebase root, from FirebaseOptions.databaseUrl ("http://host:port" or ".../firebase"). */
    public static String base(FirebaseApp app) {
        String url = app.getOptions().getDatabaseUrl();
        if (url == null || url.isEmpty()) throw new IllegalStateException("FirebaseOptions.databaseUrl must give the server's address");
        while (url.endsWith("/")) url = url.substring(0, url.length() - 1);
        return url.endsWith("/firebase") ? url : url + "/firebase";
    }

    /** The id token of the app's signed-in user, or null. */
    static String idToken(FirebaseApp app) {
        FirebaseUser user = FirebaseAuth.getInstance(app).getCurrentUser();
        return user == null ? null : user.getIdToken(false).getResult().getToken();
    }

    /**
     * The object kept for this FirebaseApp instance. FirebaseApp.equals compares names, so an entry made
     * for an earlier instance of the same name (before FirebaseApp was cleared) is replaced.
     */
    public static <T> T forApp(Map<FirebaseApp, T> instances, FirebaseApp app, Function<T, FirebaseApp> appOf, Function<FirebaseApp, T> create) {
        synchronized (instances) {
            T t = instances.get(app);
            if (t == null || appOf.apply(t) != app) {
                instances.remove(app);
                instances.put(app, t = create.apply(app));
            }
            return t;
        }
    }

    /** POSTs JSON to base + path with the app's id token; the parsed answer, or a Failure. */
    public static JsonObject post(FirebaseApp app, String path, JsonObject body, HttpURLConnection[] holder) throws IOException {
        byte[] out = request("POST", base(app) + path, body.toString().getBytes(StandardCharsets.UTF_8), "application/json", app, holder);
        JsonElement e = JsonParser.parseString(new String(out, StandardCharsets.UTF_8));
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    /** One HTTP call; holder[0] receives the connection so another thread can cut a long poll short. */
    public static byte[] request(String method, String url, byte[] body, String contentType, FirebaseApp app, HttpURLConnection[] holder) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (holder != null) holder[0] = c;
        try {
            c.setRequestMethod(method);
            c.setConnectTimeout(10000);
            c.setReadTimeout(40000);
            String token = app == null ? null : idToken(app);
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (body != null) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", contentType);
                try (OutputStream os = c.getOutputStream()) {
                    os.write(body);
                }
            }
            int status = c.getResponseCode();
            byte[] answer = read(status >= 400 ? c.getErrorStream() : c.getInputStream());
            if (status >= 400) {
                String code = null, message = new String(answer, StandardCharsets.UTF_8);
                try {
                    JsonObject err = JsonParser.parseString(message).getAsJsonObject().getAsJsonObject("error");
                    code = err.get("code").getAsString();
                    message = err.get("message").getAsString();
                } catch (RuntimeException ignored) {
                }
                throw new Failure(status, code, message);
            }
            return answer;
        } finally {
            c.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        try (InputStream i = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = i.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
