package wish.education.com.university;

import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import apistub.ApiServer;
import wish.education.com.university.utils.SharedPreferencesUtil;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the API server of stubs/ once for the test run, points the app at it through the setting
 * edu.api.base, and runs the paused main looper until the server's answers have been handled.
 */
public final class ApiTestSupport {
    private static ApiServer server;

    private ApiTestSupport() {
    }

    public static synchronized ApiServer server() {
        if (server == null) {
            server = ApiServer.start(0);
        }
        System.setProperty("edu.api.base", "http://127.0.0.1:" + server.port());
        return server;
    }

    private static HttpServer other;
    private static volatile String answer;

    /** Points the app at a server that answers every request with body, until server() is called. */
    public static synchronized void answerAll(String body) throws IOException {
        if (other == null) {
            other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            other.createContext("/", exchange -> {
                byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
                exchange.close();
            });
            other.start();
        }
        answer = body;
        System.setProperty("edu.api.base", "http://127.0.0.1:" + other.getAddress().getPort());
    }

    /** Runs the main looper until done holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there within 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Logs the phone in at the server (code, then token) and stores the token as LoginActivity does. */
    public static String login(String telephone) {
        post("/api/verifycode/fetch", "{\"telephone\":\"" + telephone + "\",\"operation\":\"LOGIN\"}");
        JsonObject answer = post("/api/auth/api-token-auth",
                "{\"telephone\":\"" + telephone + "\",\"code\":\"" + server().lastCode(telephone) + "\"}");
        String token = answer.getAsJsonObject("data").get("token").getAsString();
        SharedPreferencesUtil.getInstance().putString("login_token", token);
        SharedPreferencesUtil.getInstance().putString("telephone_key", telephone);
        return token;
    }

    private static JsonObject post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server().port() + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), JsonObject.class);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
