/*
 * Stand-in for the HTTP library's log switch, which is not served here.
 */
package com.kk.securityhttp.c;

public class c {
    private static boolean debug;

    public static void J(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
