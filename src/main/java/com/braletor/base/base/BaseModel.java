/*
 * Acts as a base model that binds to a loading view, gathers Rx subscriptions so they can all be
 * cancelled at once, and builds session parameters for requests. The application singleton
 * supplies the context at construction. attachView stores the view. detachView clears the view and
 * connectivity manager, unsubscribes everything gathered, and drops the context, so a detached
 * model holds no view or context.
 */
package com.braletor.base.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.braletor.pick.LsApplication;
import com.braletor.pick.user.session.UserManager;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Description: Model super class
 */
public class BaseModel<V extends ViewContracts.LoadView> implements ViewContracts.PresenterContract {

    public static boolean         cacheEnabled = false;
    public static boolean         retryEnabled = false;
    public static boolean         logEnabled   = false;
    /**
     * 视图
     */
    protected      V              view;
    protected      ConnectivityManager connectivityManager;
    protected      Context        mContext;
    /**
     * 一个订阅关系的容器类，它可以将所有的订阅都添加为其子元素管理起来。
     * 这样后面想要退订所有请求时，只需要调用 unsubscribe() 方法，
     * 让 CompositeSubscription 退订所有 Subscription 即可。
     */
    protected      CompositeSubscription subscriptions;
    /**
     * 是否正在加载中
     */
    protected      boolean        loading      = false;

    public static interface DataCallback {
        void onSuccess(String result);

        void onFailure(int code, String errorMsg);
    }


    /**
     * 构造方法
     */
    public BaseModel() {
        mContext = LsApplication.getInstance();
    }

    protected void addSubscription(Subscription subscription) {
        // The container is created on the first add, so a model that never subscribes skips
        // unsubscription in releaseResources.
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }

        subscriptions.add(subscription);
    }

    /**
     *  Model绑定view方法
     */
    @Override
    @SuppressWarnings("unchecked")
    public void attachView(Object view) {
        // The cast is unchecked: it cannot verify the concrete type V, so a view of the wrong
        // LoadView subtype is stored without error.
        setView((V) view);
    }

    private String getAuthToken() {
        return null;
    }

    public static Map<String, String> getHeaders() {
        return null;
    }

    /**
     * A session value is added only when it is non-empty. For example, with a login token but an
     * empty user id, the map holds just the login_token entry; with neither, it is empty.
     */
    public Map<String, String> buildAuthParams(String url) {
        Map<String, String> map = new HashMap<String, String>();
        if (!TextUtils.isEmpty(UserManager.getInstance().getLoginToken())) {
            map.put("login_token", UserManager.getInstance().getLoginToken());
        }

        if (!TextUtils.isEmpty(UserManager.getInstance().getUserId())) {
            map.put("userid", UserManager.getInstance().getUserId());
        }

        return map;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setView(V view) {
        this.view = view;
    }

    /**
     * 解除View绑定并释放订阅
     */
    @Override
    public void detachView() {
        this.view = null;
        connectivityManager = null;
        // The subscriptions are released after the view is cleared.
        releaseResources();
    }

    protected void releaseResources() {
        if (this.subscriptions != null) {
            // The container stays non-null after this, so addSubscription will not replace it. In
            // RxJava a subscription added to an unsubscribed CompositeSubscription is unsubscribed
            // at once.
            this.subscriptions.unsubscribe();
        }
        mContext = null;
    }

}
