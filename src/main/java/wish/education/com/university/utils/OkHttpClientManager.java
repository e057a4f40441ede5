/*
 * Sends HTTP requests asynchronously through one shared OkHttpClient and hands the results back on
 * the main thread. Every static entry point goes through builder, which applies the optional base
 * override and the Authorization header. It then goes through enqueue, whose OkHttp callback runs
 * on a background thread and posts either onResponse with the whole body text or onError. A POST
 * body is the params object turned into JSON by Gson.
 */
package wish.education.com.university.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * @title 网络请求：异步 GET/POST，结果在主线程回调
 * 设置了 JVM 属性 edu.api.base（如 http://127.0.0.1:8080）时，每个请求的协议、主机和端口换成它的。
 */
public class OkHttpClientManager {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpClientManager sInstance;
    /**
     * One client serves every call, so its connection pool and threads are shared.
     */
    private final OkHttpClient mOkHttpClient = new OkHttpClient();
    private final Gson mGson = new Gson();

    public static synchronized OkHttpClientManager getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpClientManager();
        }
        return sInstance;
    }

    public static void getAsyn(String url, ResultCallback callback) {
        getAsynWithHeader(url, null, callback);
    }

    public static void getAsynWithHeader(String url, String token, ResultCallback callback) {
        getInstance().enqueue(builder(url, token).build(), callback);
    }

    public static void postAsyn(String url, ResultCallback callback, Object params) {
        postAsynWithHeader(url, callback, null, params);
    }

    public static void postAsynWithHeader(String url, ResultCallback callback, String token, Object params) {
        // Gson by default leaves null fields out of the JSON.
        RequestBody body = RequestBody.create(JSON, getInstance().mGson.toJson(params));
        getInstance().enqueue(builder(url, token).post(body).build(), callback);
    }

    private static Request.Builder builder(String url, String token) {
        // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, before anything
        // is queued.
        HttpUrl httpUrl = HttpUrl.get(url);
        String base = System.getProperty("edu.api.base");
        if (!TextUtils.isEmpty(base)) {
            HttpUrl baseUrl = HttpUrl.parse(base);
            httpUrl = httpUrl.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
        }
        Request.Builder builder = new Request.Builder().url(httpUrl);
        if (!TextUtils.isEmpty(token)) {
            // Sent as "Token <token>"; a null or empty token sends no header.
            builder.header("Authorization", "Token " + token);
        }
        return builder;
    }

    private void enqueue(final Request request, final ResultCallback callback) {
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check, so an error message can carry the
                    // server's reply text.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        sendResponse(body, callback);
                    } else {
                        // A status outside 2xx becomes an IOException whose message holds the code
                        // and the body, for example "HTTP 404: ...".
                        sendError(request, new IOException("HTTP " + response.code() + ": " + body), callback);
                    }
                } catch (IOException e) {
                    sendError(request, e, callback);
                } finally {
                    // Closes the response on every path, including a failed body read.
                    response.close();
                }
            }
        });
    }

    private void sendError(final Request request, final Exception e, final ResultCallback callback) {
        // Posts to the main Looper because OkHttp runs its callbacks on its own threads, so
        // callbacks here may touch views.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private void sendResponse(final String body, final ResultCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Passes the body as a String whatever T is declared as, through the unchecked
                // call.
                callback.onResponse(body);
            }
        });
    }

    /**
     * 请求回调，onResponse 收到响应体字符串
     */
    public static abstract class ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
