package com.braletor.base.common.config;

/**
 * The network library's settings.
 */
public class HttpConfig {

    /**
     * Connect and read timeout of every request, in milliseconds.
     */
    public static int getConfig() {
        return 15000;
    }
}
