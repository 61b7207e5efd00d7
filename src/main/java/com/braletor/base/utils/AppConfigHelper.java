package com.braletor.base.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.braletor.base.common.bean.AppConfigInfo;

/**
 * Reads the channel the build was made for from the manifest's meta-data "user_id" and "site_id".
 */
public class AppConfigHelper {
    private static final AppConfigHelper instance = new AppConfigHelper();

    public static AppConfigHelper getInstance() {
        return instance;
    }

    /**
     * Null when the manifest names no site.
     */
    public AppConfigInfo getAppConfig(Context context) {
        try {
            Bundle data = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (data == null || data.get("site_id") == null) {
                return null;
            }
            Object userId = data.get("user_id");
            return new AppConfigInfo(userId == null ? null : String.valueOf(userId), String.valueOf(data.get("site_id")));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
