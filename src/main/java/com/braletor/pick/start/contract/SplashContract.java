/*
 * The presenter starts work via onCreate; its view learns only failure or success, with no
 * details.
 */
package com.braletor.pick.start.contract;

import com.braletor.base.base.BaseContracts;

/**
 * 引导页
 */
public interface SplashContract {
    interface SplashPresenter<V> extends BaseContracts.MvpPresenter {
        void onCreate();
    }

    interface SplashView extends BaseContracts.LifecycleView {
        void onLoadFailed();
        void onLoadSuccess();
    }
}
