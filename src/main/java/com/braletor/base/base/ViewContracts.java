package com.braletor.base.base;

/**
 * Description: MVP 视图相关契约接口
 */
public interface ViewContracts {

    /**
     * Description: 加载状态回调的视图接口
     */
    public static interface LoadView {
        /**
         * Description: loading 完成
         */
        void complete();
        /**
         * Description: 显示错误视图
         */
        void showErrorView();
    }

    /**
     * 绑定与解绑视图的接口
     */
    public static interface PresenterContract<V> {
        /**
         * Description: 绑定view方法
         * @param view 关联视图
         */
        void attachView(V view);

        /**
         * Description: 解除View绑定
         */
        void detachView();
    }
}
