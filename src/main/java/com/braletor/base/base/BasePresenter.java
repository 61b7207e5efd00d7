/*
 * Holds a presenter's bound view and an optional Activity. attachView stores the view through an
 * unchecked cast, and detachView clears both references.
 */
package com.braletor.base.base;

import android.app.Activity;

/**
 * Description: Presenter 基类
 */
public class BasePresenter<V extends BaseContracts.LifecycleView> implements BaseContracts.MvpPresenter {
    protected      V        view;
    private        Activity mContext;

    /**
     * With this constructor, getContext and getActivity return null.
     */
    public BasePresenter() {
    }

    public BasePresenter(Activity context) {
        this.mContext = context;
    }

    /**
     * Presenter绑定view方法
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        setView((V) view);
    }

    public Activity getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mContext;
    }

    public void setView(V view) {
        this.view = view;
    }

    /**
     * presenter 解除View绑定
     */
    @Override
    public void detachView() {
        this.view = null;
        // Both getters return null after detach.
        mContext = null;
    }
}
