/*
 * Starts the user-info fetch when onCreate is called and reduces its outcome to the view's two
 * signals. The user object is dropped here because UserInfoApi has already stored it in
 * UserManager.
 */
package com.braletor.pick.start.presenter;

import com.braletor.base.base.BasePresenter;
import com.braletor.base.common.callback.RequestCallback;
import com.braletor.pick.start.contract.SplashContract;
import com.braletor.pick.start.api.UserInfoApi;

/**
 * 引导页
 */
public class SplashPresenterImpl extends BasePresenter<SplashContract.SplashView> implements SplashContract.SplashPresenter<SplashContract.SplashView> {

    @Override
    public void onCreate() {
        UserInfoApi.fetchUserInfo(new RequestCallback() {
            @Override
            public void onSuccess(Object userInfo) {
                // A detached view means the result is ignored.
                if (null != view) {
                    view.onLoadSuccess();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                if (null != view) {
                    view.onLoadFailed();
                }
            }
        });
    }
}
