/*
 * Posts a reward code to one of two endpoints and reports the result to the SettlementView on the
 * main thread. Both methods share the inherited loading flag, so while any claim is pending, every
 * further call to either method returns at once without a request. Each subscription goes through
 * addSubscription, so BaseModel holds it. A success code calls the matching view method; a server
 * error code or a null response both go to onRewardError.
 */
package com.braletor.pick.start.presenter;

import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.model.HttpResult;
import com.braletor.base.api.ApiUrls;
import com.braletor.base.base.BaseModel;
import com.braletor.base.common.http.RequestClient;
import com.braletor.pick.settlement.bean.SettlementRewardBean;
import com.braletor.pick.start.contract.SettlementContract;

import java.lang.reflect.Type;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettlementPresenterImpl extends BaseModel<SettlementContract.SettlementView> implements SettlementContract.SettlementPresenter<SettlementContract.SettlementView> {

    @Override
    public void claimReward(final String code) {
        // Guards against repeated taps: loading is set before the request and cleared only in the
        // response callback.
        if (loading) {
            return;
        }
        loading = true;
        // The auth params are built for the same URL the request is sent to; extra fields are then
        // added to the returned map.
        Map<String, String> authParams = buildAuthParams(ApiUrls.getInstance().getReceiveUrl());
        authParams.put("reward_code", code);
        // Only the normal claim sends type; the double claim sends the code alone.
        authParams.put("type", "2");
        String url = ApiUrls.getInstance().getReceiveUrl();
        Type type = new TypeToken<HttpResult<SettlementRewardBean>>() {
        }.getType();
        addSubscription(RequestClient.getInstance(mContext)
                .request(url, type, authParams, cacheEnabled, retryEnabled, logEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResult<SettlementRewardBean>>() {
                    @Override
                    public void call(HttpResult<SettlementRewardBean> response) {
                        // Cleared before the view check, so a detached view still frees the
                        // presenter for the next call.
                        loading = false;
                        if (null != view) {
                            // complete() runs before either result method, so the view ends its
                            // loading state first whatever branch follows.
                            view.complete();
                            if (response != null) {
                                if (ApiUrls.serverCodeSuccess == response.getCode()) {
                                    // getData() is passed through even when null, so the view must
                                    // cope with a success carrying no reward data.
                                    view.onRewardClaimed(response.getData());
                                } else {
                                    view.onRewardError(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.onRewardError(ApiUrls.serverCodeError, "获取失败，请稍后重试~");
                            }
                        }
                    }
                }));
    }

    @Override
    public void claimDoubleReward(String code) {
        if (loading) {
            return;
        }
        loading = true;
        Map<String, String> authParams = buildAuthParams(ApiUrls.getInstance().getReceiveDoubleUrl());
        authParams.put("reward_code", code);
        String url = ApiUrls.getInstance().getReceiveDoubleUrl();
        Type type = new TypeToken<HttpResult<SettlementRewardBean>>() {
        }.getType();
        addSubscription(RequestClient.getInstance(mContext)
                .request(url, type, authParams, cacheEnabled, retryEnabled, logEnabled)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HttpResult<SettlementRewardBean>>() {
                    @Override
                    public void call(HttpResult<SettlementRewardBean> response) {
                        loading = false;
                        if (null != view) {
                            view.complete();
                            if (response != null) {
                                if (ApiUrls.serverCodeSuccess == response.getCode()) {
                                    // Same branches as claimReward, but success goes to
                                    // onDoubleRewardClaimed.
                                    view.onDoubleRewardClaimed(response.getData());
                                } else {
                                    view.onRewardError(response.getCode(), response.getMsg());
                                }
                            } else {
                                view.onRewardError(ApiUrls.serverCodeError, "获取失败，请稍后重试~");
                            }
                        }
                    }
                }));
    }
}
