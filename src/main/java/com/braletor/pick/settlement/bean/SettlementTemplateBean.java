/*
 * Parcelable display text for a reward: a title, a body text and a countdown kept as a string. The
 * three strings are written and read in one fixed order (title, text, countdown), and both sides
 * must keep that order. A public no-arg constructor lets code build an empty instance and fill it
 * through the setters.
 */
package com.braletor.pick.settlement.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 奖励文案实体类
 */

public class SettlementTemplateBean implements Parcelable {

    private String title;
    private String text;
    /**
     * Stored as text. The settlement screen parses it as whole seconds and falls back to 3 when it
     * is null or not an integer.
     */
    private String countdown;//倒计时

    protected SettlementTemplateBean(Parcel in) {
        title = in.readString();
        text = in.readString();
        countdown = in.readString();
    }

    public static final Creator<SettlementTemplateBean> CREATOR = new Creator<SettlementTemplateBean>() {
        @Override
        public SettlementTemplateBean createFromParcel(Parcel in) {
            return new SettlementTemplateBean(in);
        }

        @Override
        public SettlementTemplateBean[] newArray(int size) {
            return new SettlementTemplateBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public SettlementTemplateBean(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(title);
        parcel.writeString(text);
        // This order must match the reads in the parcel constructor.
        parcel.writeString(countdown);
    }
}
