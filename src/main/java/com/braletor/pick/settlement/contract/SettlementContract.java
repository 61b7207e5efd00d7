/*
 * Pairs the settlement screen's view callbacks with a presenter that claims a reward by code. The
 * claimed template comes back to the view through templateReceiveResult.
 */
package com.braletor.pick.settlement.contract;

import com.braletor.base.base.ViewContracts;
import com.braletor.pick.settlement.bean.SettlementTemplateBean;

public interface SettlementContract {
    interface SettlementView extends ViewContracts.LoadView {
        void showError(int errorCode, String msg);
        void templateReceiveResult(SettlementTemplateBean reward);

    }
    interface RewardPresenter<T> extends ViewContracts.PresenterContract {
        void receiveReward(String code);
    }
}
