package com.braletor.base.base;

/**
 * Description: MVC mvp contracts
 */
public interface BaseContracts {

    /**
     * 带销毁回调的 view 接口
     */
    public static interface LifecycleView {
        /**
         * BasePresenter requires its view type to implement this interface.
         */
        void onDestroy();
    }

    /**
     * Presenter 接口
     */
    public static interface MvpPresenter<V> {
        /**
         * Presenter绑定view方法
         */
        void attachView(V view);

        /**
         * presenter 解除View绑定
         */
        void detachView();
    }
}
