/*
 * Carries the texts for an SMS page: headline, tips and input hint, the SMS content title, tips
 * and explanation, the confirm button label and a brand line. Unlike the sibling beans, its fields
 * carry no JPName key. It is passed between components as a Parcelable.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;

/**
 * 短信页提示
 */
public class SMSInfoBean implements Parcelable, Bean {
    /**
     * 展示 title
     */
    public String title;
    /**
     * 展示 tips
     */
    public String tips;
    /**
     * 展示 hint
     */
    public String hint;
    /**
     * 短信内容提示 title
     */
    public String infoTitle;
    /**
     * 短信内容 tips
     */
    public String infoTips;
    /**
     * 短信内容 explain
     */
    public String infoExplain;
    /**
     * 确认按钮
     */
    public String button;
    /**
     * brand
     */
    public String brand;

    public SMSInfoBean() {
    }

    /**
     * Reads the eight strings in the order writeToParcel writes them. Since all are strings, a
     * mismatch would swap values without raising any error.
     */
    protected SMSInfoBean(Parcel in) {
        title = in.readString();
        tips = in.readString();
        hint = in.readString();
        infoTitle = in.readString();
        infoTips = in.readString();
        infoExplain = in.readString();
        button = in.readString();
        brand = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(tips);
        dest.writeString(hint);
        dest.writeString(infoTitle);
        dest.writeString(infoTips);
        dest.writeString(infoExplain);
        dest.writeString(button);
        dest.writeString(brand);
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild the bean, so the
     * name must stay as it is.
     */
    public static final Parcelable.Creator<SMSInfoBean> CREATOR = new Parcelable.Creator<SMSInfoBean>() {
        @Override
        public SMSInfoBean createFromParcel(Parcel in) {
            return new SMSInfoBean(in);
        }

        @Override
        public SMSInfoBean[] newArray(int size) {
            return new SMSInfoBean[size];
        }
    };
}
