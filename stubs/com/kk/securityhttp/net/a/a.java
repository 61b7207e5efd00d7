/*
 * Stand-in for the HTTP library's setup, which is not served here: it keeps the request timeout.
 */
package com.kk.securityhttp.net.a;

public class a {
    private static int timeout = 10000;

    public static void d(int timeoutMillis) {
        timeout = timeoutMillis;
    }

    public static int getTimeout() {
        return timeout;
    }
}
