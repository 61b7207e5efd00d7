package com.braletor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.braletor.pick.LsApplication;

/**
 * The app's key-value store. AppManager opens it on a background thread; a reader that comes first
 * opens the same file from the application, and AppManager then keeps that one.
 */
public class PreferenceHelper {
    private static PreferenceHelper instance;
    private final SharedPreferences preferences;

    private PreferenceHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized void init(Context context, String name, int mode) {
        // Opened once: opening the open file again in multi-process mode reloads it from disk, which
        // can drop a value saved meanwhile.
        if (instance == null) {
            instance = new PreferenceHelper(context.getSharedPreferences(name, mode));
        }
    }

    public static synchronized PreferenceHelper getInstance() {
        if (instance == null) {
            Context context = LsApplication.getInstance();
            init(context, context.getPackageName() + "mini_game", Context.MODE_PRIVATE);
        }
        return instance;
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
