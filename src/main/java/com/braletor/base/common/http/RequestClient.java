/*
 * Form-POST client: requestWithHeaders wraps one or two calls of post in an Observable that runs
 * on the RxJava io scheduler once it is subscribed. post merges the library's HttpConfig defaults
 * with the caller's params, URL-encodes them into the body, sends that body with any headers and
 * the library's timeout, and parses an HTTP 200 answer into the given type with Gson. A non-200
 * status, an I/O error or a runtime exception such as a JSON parse error is logged and turned into
 * null, and a null result is what triggers the retry.
 */
package com.braletor.base.common.http;

import android.content.Context;

import com.braletor.base.utils.LogUtils;
import com.google.gson.Gson;
import com.kk.securityhttp.net.config.HttpConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Posts a form to the game's server off the main thread and reads the JSON answer into the given
 * type. A request that fails in any way gives null, which the callers take as the failure.
 */
public class RequestClient {
    private static final String TAG = RequestClient.class.getSimpleName();
    private static RequestClient instance;
    private final Gson gson = new Gson();

    /**
     * Lazily created on the first call; the context is not stored.
     */
    public static synchronized RequestClient getInstance(Context context) {
        if (instance == null) {
            instance = new RequestClient();
        }
        return instance;
    }

    public Observable request(String url, Type type, Map<String, String> params, boolean cache, boolean retry, boolean log) {
        return requestWithHeaders(url, type, params, null, cache, retry, log);
    }

    /**
     * The library's default params go with every request; the given params win over them. This
     * client keeps no cache; retry makes one more try after a failure.
     */
    public Observable requestWithHeaders(final String url, final Type type, final Map<String, String> params,
                                         final Map<String, String> headers, boolean cache, final boolean retry, boolean log) {
        // Logging is also turned on whenever com.kk.securityhttp.c.c.isDebug() returns true.
        final boolean verbose = log || com.kk.securityhttp.c.c.isDebug();
        // Nothing is sent until the Observable is subscribed, and each subscription sends the
        // request again.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() {
                Object result = post(url, type, params, headers, verbose);
                // The second post runs only after a null result from the first, so at most two
                // posts are made, and a second null is passed on as the result.
                return result == null && retry ? post(url, type, params, headers, verbose) : result;
            }
        }).subscribeOn(Schedulers.io());
    }

    private Object post(String url, Type type, Map<String, String> params, Map<String, String> headers, boolean log) {
        // LinkedHashMap keeps the defaults first; a caller key equal to a default replaces its
        // value in the same place. For example, defaults {a=1, b=2} with params {b=3, c=4} give
        // the body "a=1&b=3&c=4".
        Map<String, String> form = new LinkedHashMap<>(HttpConfig.getDefaultParams());
        if (params != null) {
            form.putAll(params);
        }
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : form.entrySet()) {
                // A null value is sent as an empty one, as in "key=".
                String value = entry.getValue() == null ? "" : entry.getValue();
                // The "&" goes only before every pair after the first; both the key and the value
                // are encoded as UTF-8, so a space becomes "+".
                body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect timeout and the read timeout both take the same value from the library.
            connection.setConnectTimeout(com.kk.securityhttp.net.a.a.getTimeout());
            connection.setReadTimeout(com.kk.securityhttp.net.a.a.getTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // The body is written as UTF-8 bytes, matching the charset declared in Content-Type,
            // and the stream is closed before the response is read.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // Only 200 counts as success, so a 201 or a 204 also gives null.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogUtils.e(TAG, url + " answered " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // The loop ends when read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
            }
            String text = bytes.toString("UTF-8");
            if (log) {
                LogUtils.d(TAG, url + " " + body + " -> " + text);
            }
            return gson.fromJson(text, type);
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, url + " failed: " + e);
            return null;
        }
    }
}
