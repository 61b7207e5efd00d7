/*
 * Stand-in for the HTTP library's device id, which is not served here: the system's id for this
 * app, else the id DeviceInfo keeps.
 */
package com.kk.securityhttp.a;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.kk.securityhttp.domain.DeviceInfo;

public class a {
    private static final a instance = new a();

    public static a gy() {
        return instance;
    }

    public String Z(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            DeviceInfo.getInstance().init(context);
            id = DeviceInfo.getInstance().uuid;
        }
        return id;
    }
}
