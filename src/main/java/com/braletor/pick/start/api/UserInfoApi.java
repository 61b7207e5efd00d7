/*
 * Fetches the current user's info using auth params plus the shared BaseModel headers, and
 * delivers the outcome on the Android main thread through a RequestCallback. On a success code
 * with data, it stores the user in UserManager before calling onSuccess, so the session already
 * holds the new data when the caller is told. Every other outcome becomes one onFailure call with
 * a code and a message.
 */
package com.braletor.pick.start.api;

import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.model.HttpResult;
import com.braletor.base.api.ApiUrls;
import com.braletor.base.base.BaseModel;
import com.braletor.base.common.callback.RequestCallback;
import com.braletor.base.common.http.ParamsUtils;
import com.braletor.base.common.http.RequestClient;
import com.braletor.pick.LsApplication;
import com.braletor.pick.user.session.UserManager;
import com.braletor.pick.user.bean.UserInfo;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscriber;

/**
 * 用户信息
 */
public class UserInfoApi {

    /**
     * 获取用户信息
     */
    public static void fetchUserInfo(final RequestCallback callback) {
        Map<String, String> authParams = ParamsUtils.getAuthParams();
        String url = ApiUrls.getInstance().getLoginUrl();
        Type type = new TypeToken<HttpResult<UserInfo>>() {}.getType();
        // requestWithHeaders sends BaseModel.getHeaders() along with the auth params; observeOn
        // moves onNext and onError to the main thread, so callbacks may touch views directly.
        RequestClient.getInstance(LsApplication.getInstance())
                .requestWithHeaders(url, type, authParams, BaseModel.getHeaders(), BaseModel.cacheEnabled, BaseModel.retryEnabled, BaseModel.logEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<HttpResult<UserInfo>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport and parse errors arrive here, not in onNext; the callback gets
                        // the generic server error code and a prefixed network message, never the
                        // exception itself.
                        if (null != callback) {
                            callback.onFailure(ApiUrls.serverCodeError,"登录失败：" + ApiUrls.msgNetworkError);
                        }
                    }

                    @Override
                    public void onNext(HttpResult<UserInfo> response) {
                        // With a null callback the whole response is ignored, including the
                        // UserManager update, even though the request was still sent.
                        if (null != callback) {
                            if (response != null) {
                                // Outcomes in order: success code with data stores it and
                                // succeeds; success code without data fails with the
                                // invalid-format message; any other code passes the server's own
                                // code and message through; a null response fails as a network
                                // error.
                                if (ApiUrls.serverCodeSuccess == response.getCode()) {
                                    if (null != response.getData()) {
                                        UserManager.getInstance().updateUserInfo(response.getData());
                                        callback.onSuccess(response.getData());
                                    } else {
                                        callback.onFailure(ApiUrls.serverCodeError,ApiUrls.msgInvalidResponseFormat);
                                    }
                                } else {
                                    callback.onFailure(response.getCode(), response.getMsg());
                                }
                            } else {
                                callback.onFailure(ApiUrls.serverCodeError,ApiUrls.msgNetworkError);
                            }

                        }
                    }
                });
    }
}
