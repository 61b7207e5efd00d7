package com.braletor.base.utils;

import android.content.Context;

import java.io.File;

/**
 * The disk cache: one folder in the app's cache, shared by the whole process.
 */
public class CacheHelper {
    private static CacheHelper instance;
    private final File dir;

    private CacheHelper(Context context) {
        dir = new File(context.getCacheDir(), "mini_cache");
        dir.mkdirs();
    }

    public static synchronized CacheHelper getInstance(Context context) {
        if (instance == null) {
            instance = new CacheHelper(context.getApplicationContext());
        }
        return instance;
    }

    public static CacheHelper get(Context context) {
        return getInstance(context);
    }
}
