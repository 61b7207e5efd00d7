/*
 * Claims a settlement reward by posting its code, with auth parameters, to the settlement receive
 * endpoint. The returned template is handed to the attached view on the main thread. The loading
 * flag from the base model drops any second call while a request is in flight. Server errors and
 * empty data are shown as a snackbar message instead of reaching the view.
 */
package com.braletor.pick.settlement.presenter;

import com.google.gson.reflect.TypeToken;
import com.kk.securityhttp.domain.ResultInfo;
import com.braletor.base.api.ApiUrls;
import com.braletor.base.base.BaseModel;
import com.braletor.base.common.http.HttpClient;
import com.braletor.base.utils.SnackbarUtils;
import com.braletor.pick.settlement.bean.SettlementRewardBean;
import com.braletor.pick.settlement.contract.SettlementContract;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettlementPresenter extends BaseModel<SettlementContract.SettlementView>
        implements SettlementContract.RewardPresenter<SettlementContract.SettlementView> {

    @Override
    public void receiveReward(String code) {
        // Repeated calls are ignored until loading is cleared, which happens only inside onResult.
        if (loading) {
            return;
        }
        loading = true;

        // The same endpoint URL is passed to buildAuthParams and used as the post target below.
        Map<String, String> params = buildAuthParams(ApiUrls.getInstance().getSettlementReceiveUrl());
        params.put("code", code);
        // The TypeToken tells the client to parse the body as ResultInfo of SettlementRewardBean,
        // which is what the cast in call relies on.
        addSubscription(HttpClient.getInstance(mContext).post(ApiUrls.getInstance().getSettlementReceiveUrl(), new TypeToken<ResultInfo<SettlementRewardBean>>() {
        }.getType(), params, getHeaders(), cacheEnabled, retryEnabled, logEnabled).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onResult((ResultInfo<SettlementRewardBean>) o);
            }

            public void onResult(ResultInfo<SettlementRewardBean> response) {
                loading = false;
                // With no attached view, loading is still reset but nothing is shown.
                if (view != null) {
                    view.complete();
                    if (response != null) {
                        if (response.getCode() == ApiUrls.serverCodeSuccess) {
                            // A success code with no data shows the server message instead of
                            // calling the view.
                            if (response.getData() == null) {
                                SnackbarUtils.show(response.getMsg());
                            } else {
                                // Only the nested template is passed on. The reward code and money
                                // are not used here.
                                view.templateReceiveResult(response.getData().getTemplate());
                            }
                        } else {
                            SnackbarUtils.show(response.getMsg());
                        }
                    } else {
                        SnackbarUtils.show("网络请求失败，请稍后再试~");
                    }
                }
            }
        }));
    }
}
