/*
 * Pairs a presenter that submits a reward code, for either the normal or the doubled reward, with
 * a view receiving the parsed reward or an error.
 */
package com.braletor.pick.start.contract;

import com.braletor.base.base.ViewContracts;
import com.braletor.pick.settlement.bean.SettlementRewardBean;

public interface SettlementContract {
    interface SettlementPresenter<V> extends ViewContracts.PresenterContract {
        void claimReward(String code);
        void claimDoubleReward(String code);
    }

    interface SettlementView extends ViewContracts.LoadView {
        void onRewardClaimed(SettlementRewardBean rewardData);
        void onDoubleRewardClaimed(SettlementRewardBean rewardData);
        /**
         * Shared by both claims, so it alone does not tell which one failed.
         */
        void onRewardError(int code, String msg);
    }
}
