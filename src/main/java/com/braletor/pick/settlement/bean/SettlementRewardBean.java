/*
 * Parcelable reward payload holding a code, an amount kept as a string, and a nested template of
 * display text. The parcel constructor reads fields in the order writeToParcel writes them: code,
 * money, then template. Changing either order without the other would misread the parcel.
 */
package com.braletor.pick.settlement.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 奖励实体类
 */

public class SettlementRewardBean implements Parcelable {

    private String reward_code;
    private String money;
    private SettlementTemplateBean template;

    protected SettlementRewardBean(Parcel in) {
        reward_code = in.readString();
        money = in.readString();
        // Uses the template class's own loader so the nested Parcelable can be rebuilt. A null
        // template written out reads back as null.
        template = in.readParcelable(SettlementTemplateBean.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a parcel.
     */
    public static final Creator<SettlementRewardBean> CREATOR = new Creator<SettlementRewardBean>() {
        @Override
        public SettlementRewardBean createFromParcel(Parcel in) {
            return new SettlementRewardBean(in);
        }

        @Override
        public SettlementRewardBean[] newArray(int size) {
            return new SettlementRewardBean[size];
        }
    };

    public String getReward_code() {
        return reward_code;
    }

    public void setReward_code(String reward_code) {
        this.reward_code = reward_code;
    }

    public SettlementTemplateBean getTemplate() {
        return template;
    }

    public void setTemplate(SettlementTemplateBean template) {
        this.template = template;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(reward_code);
        parcel.writeString(money);
        // The template is written last and the caller's flags are passed through to it.
        parcel.writeParcelable(template, flags);
    }
}
