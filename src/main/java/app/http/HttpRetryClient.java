/*
 * Wraps one OkHttpClient around a base URL read once from the manifest. post resolves a path
 * against that URL and sends JSON, and enqueueGet asks the base URL itself. Both go through
 * enqueue, which runs the call on OkHttp's threads and hands every outcome to the main thread
 * through DisplayUtils.mainHandler. Network errors, body read errors and 5xx codes go to
 * retryOrFail, which schedules the next attempt on that handler. Other unsuccessful codes, such as
 * 404, fail at once.
 */
package app.http;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;

import ads.util.AppContext;
import ads.util.DisplayUtils;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Talks to the game's server, whose address is the manifest setting game_server_url.
 * A request that fails on the network or with a server error is tried again, up to
 * three attempts, one and then two seconds apart.
 */
public class HttpRetryClient {
    private static final String SERVER_URL_KEY = "game_server_url";
    private static final int MAX_ATTEMPTS = 3;
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * volatile so that the double-checked lock in getInstance publishes a fully built object.
     */
    private static volatile HttpRetryClient instance;

    /**
     * One client serves every call, so all requests share OkHttp's connection pool and dispatcher.
     */
    private final OkHttpClient client = new OkHttpClient();
    private final HttpUrl baseUrl;

    private HttpRetryClient() {
        // HttpUrl.parse gives null for an empty or malformed setting. Every call then fails
        // through deliverFailure with code -1 instead of throwing.
        baseUrl = HttpUrl.parse(readServerUrl());
    }

    public static HttpRetryClient getInstance() {
        if (instance == null) {
            synchronized (HttpRetryClient.class) {
                if (instance == null) {
                    instance = new HttpRetryClient();
                }
            }
        }
        return instance;
    }

    private static String readServerUrl() {
        // This runs in the constructor and needs AppContext's context, so the first getInstance
        // must come after GameApplication has set the application.
        Context context = AppContext.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing metadata bundle or key yields "", which HttpUrl.parse then turns into
            // null.
            return info.metaData == null ? "" : info.metaData.getString(SERVER_URL_KEY, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    // POSTs the JSON to the path under the server's address.
    public void post(String json, String path, ResponseCallback callback) {
        // resolve follows relative-link rules. With a base ending in /api/, "events" is added
        // after api/. With a base ending in /api and no slash, api itself is replaced by events.
        HttpUrl url = baseUrl == null ? null : baseUrl.resolve(path);
        if (url == null) {
            deliverFailure(callback, null, -1, "no server address for " + path);
            return;
        }
        // attempt starts at 1. retryOrFail counts it up to MAX_ATTEMPTS.
        enqueue(new Request.Builder().url(url).post(RequestBody.create(json, JSON)).build(), callback, 1);
    }

    // GETs the server's address; the headers say what is asked for.
    public void enqueueGet(Headers headers, ResponseCallback callback) {
        if (baseUrl == null) {
            deliverFailure(callback, null, -1, "no server address");
            return;
        }
        // headers replaces every header the builder had, so the given headers are the request's
        // whole header set.
        enqueue(new Request.Builder().url(baseUrl).headers(headers).get().build(), callback, 1);
    }

    private void enqueue(final Request request, final ResponseCallback callback, final int attempt) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retryOrFail(request, callback, attempt, -1, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body in every branch, which releases the
                // connection. The text is read into a local first, so the callback still gets it
                // after the close.
                try (ResponseBody body = response.body()) {
                    final String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        DisplayUtils.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(text);
                            }
                        });
                    } else if (response.code() >= 500) {
                        // Only 5xx codes are retried, with the body text as the message. A 4xx
                        // fails on the first attempt.
                        retryOrFail(request, callback, attempt, response.code(), text);
                    } else {
                        deliverFailure(callback, request, response.code(), text);
                    }
                } catch (IOException e) {
                    retryOrFail(request, callback, attempt, -1, e.getMessage());
                }
            }
        });
    }

    private void retryOrFail(final Request request, final ResponseCallback callback, final int attempt,
                             int code, String message) {
        // With MAX_ATTEMPTS 3, the third failure is final, and its code and message are what the
        // caller sees.
        if (attempt >= MAX_ATTEMPTS) {
            deliverFailure(callback, request, code, message);
            return;
        }
        DisplayUtils.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enqueue(request, callback, attempt + 1);
            }
        }, 1000L << (attempt - 1));
    }

    private void deliverFailure(final ResponseCallback callback, final Request request, final int code,
                                final String message) {
        // Failures are posted to the main thread like successes, including the early ones from
        // post and enqueueGet, so a callback never runs inside the caller's own call.
        DisplayUtils.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(request, code, message);
            }
        });
    }
}
