/*
 * Static wrappers over android.util.Log: d and e write at their same-named levels, and log writes
 * at info level.
 */
package com.braletor.base.utils;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void log(String tag, String message) {
        Log.i(tag, message);
    }
}
