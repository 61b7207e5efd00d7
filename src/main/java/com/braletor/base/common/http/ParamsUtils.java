package com.braletor.base.common.http;

import android.os.Build;

import com.braletor.base.BuildConfig;
import com.braletor.base.base.BaseModel;
import com.braletor.pick.LsApplication;
import com.braletor.pick.user.session.UserManager;

import java.util.HashMap;
import java.util.Map;

public class ParamsUtils {

    /**
     * The signed-in user's id and token, each only when it is set.
     */
    public static Map<String, String> getAuthParams() {
        return new BaseModel<>().buildAuthParams(null);
    }

    /**
     * What the server is told of this device and build with every request.
     */
    public static Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        params.put("imeil", UserManager.getInstance().getImei());
        params.put("uuid", LsApplication.mUuid);
        params.put("app_version", BuildConfig.VERSION_NAME);
        params.put("brand", Build.BRAND);
        params.put("model", Build.MODEL);
        params.put("sys_version", Build.VERSION.RELEASE);
        return params;
    }
}
