/*
 * Process-wide wrapper that holds the RequestClient singleton and passes post straight to its
 * requestWithHeaders with the same arguments, so both classes send requests the same way.
 */
package com.braletor.base.common.http;

import android.content.Context;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

/**
 * The same requests as RequestClient, under the name the settlement screen uses.
 */
public class HttpClient {
    private static HttpClient instance;
    private final RequestClient client;

    private HttpClient(Context context) {
        client = RequestClient.getInstance(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; every context passed
     * after the first is ignored.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    public Observable post(String url, Type type, Map<String, String> params, Map<String, String> headers,
                           boolean cache, boolean retry, boolean log) {
        return client.requestWithHeaders(url, type, params, headers, cache, retry, log);
    }
}
