/*
 * Stand-in for the HTTP library's device info, which is not served here: a device id made once
 * and kept in the app's preferences.
 */
package com.kk.securityhttp.domain;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceInfo {
    private static final DeviceInfo instance = new DeviceInfo();
    public String uuid;

    public static DeviceInfo getInstance() {
        return instance;
    }

    public void init(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("security_http", Context.MODE_PRIVATE);
        uuid = preferences.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            preferences.edit().putString("uuid", uuid).apply();
        }
    }
}
