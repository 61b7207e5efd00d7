/*
 * Stand-in for the HTTP library's Base64, which is not served here.
 */
package com.kk.securityhttp.c.a;

import java.util.Base64;

public class a {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
