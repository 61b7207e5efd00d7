/*
 * Builds the request for the app configuration and returns its Observable without subscribing, so
 * the caller picks the thread and handles errors. Auth params come from ParamsUtils, and the
 * shared BaseModel flags control caching, retry and logging.
 */
package com.braletor.pick.start.api;

import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.model.HttpResult;
import com.braletor.base.api.ApiUrls;
import com.braletor.base.base.BaseModel;
import com.braletor.base.common.http.ParamsUtils;
import com.braletor.base.common.http.RequestClient;
import com.braletor.pick.LsApplication;
import com.braletor.pick.start.bean.AppConfigBean;

import java.lang.reflect.Type;
import java.util.Map;

import rx.Observable;

public class AppConfigApi {
    public static Observable<HttpResult<AppConfigBean>> fetchAppConfig() {
        Map<String, String> authParams = ParamsUtils.getAuthParams();

        String url = ApiUrls.getInstance().getConfigUrl();
        // The anonymous subclass keeps the full generic type at runtime, which erasure would
        // otherwise drop, so the body parses into AppConfigBean.
        Type type = new TypeToken<HttpResult<AppConfigBean>>() {
        }.getType();

        return RequestClient.getInstance(LsApplication.getInstance())
                .request(url, type, authParams, BaseModel.cacheEnabled, BaseModel.retryEnabled, BaseModel.logEnabled);
    }
}
