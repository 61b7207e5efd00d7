/*
 * Stand-in for the HTTP library's settings, which are not served here: the params sent with every
 * request.
 */
package com.kk.securityhttp.net.config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpConfig {
    private static Map<String, String> defaultParams = Collections.emptyMap();

    public static void setDefaultParams(Map<String, String> params) {
        defaultParams = new HashMap<>(params);
    }

    public static Map<String, String> getDefaultParams() {
        return defaultParams;
    }
}
