/*
 * Carries the text and limits for a card-activation form: a title, tip and hint strings for the
 * card-number and phone-number inputs, two check flags and two length limits. It moves across
 * Android Parcels through writeToParcel and a matching protected constructor, which CREATOR calls.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 银行卡激活信息
 */

public class ActiveInfo implements Parcelable, Bean {

    /**
     * 界面显示的 title
     */
    @JPName("title")
    public String title;

    /**
     * 银行卡号输入框附近的提示信息
     */
    @JPName("cardNumDesc")
    public String cardTips;

    /**
     * 银行卡号输入框的提示文字
     */
    @JPName("cardNumText")
    public String cardHint;

    /**
     * 预留手机号输入框附近的提示信息
     */
    @JPName("phoneNoDesc")
    public String phoneTips;

    /**
     * 预留手机号输入框的提示文字
     */
    @JPName("phoneNoText")
    public String phoneHint;

    /**
     * 是否需要验证银行卡号
     */
    @JPName("needCheckCardNo")
    public boolean checkCard;

    /**
     * 是否需要验证预留手机号
     */
    @JPName("needCheckPhoneNo")
    public boolean checkPhone;

    /**
     * 允许输入的的最大银行卡号位数
     */
    @JPName("cardNumLimit")
    public int cardLimit;

    /**
     * 允许输入的最大预留手机号位数
     */
    @JPName("phoneNoLimit")
    public int phoneLimit;

    /**
     * After the no-arg constructor, every string is null, both check flags are false and both
     * limits are 0, until fields are set.
     */
    public ActiveInfo() {
    }

    ////////////////////////////////////////////////////////////////////
    // Parcelable
    ////////////////////////////////////////////////////////////////////

    /* implemented from Parcelable **/
    @Override
    public int describeContents() {
        return 0;
    }

    /* implemented from Parcelable **/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write sequence is title, the four tip and hint strings, the two check flags, then the two limits.
        // The Parcel constructor reads the same sequence, and any reordering shifts every later
        // field.
        dest.writeString(this.title);
        dest.writeString(this.cardTips);
        dest.writeString(this.cardHint);
        dest.writeString(this.phoneTips);
        dest.writeString(this.phoneHint);
        // Each boolean is stored as a single byte, 1 or 0, and the Parcel constructor turns any
        // nonzero byte back into true.
        dest.writeByte((byte) (this.checkCard ? 1 : 0));
        dest.writeByte((byte) (this.checkPhone ? 1 : 0));
        dest.writeInt(this.cardLimit);
        dest.writeInt(this.phoneLimit);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A null string written with
     * writeString comes back as null from readString, so absent texts stay null rather than
     * becoming empty strings.
     */
    protected ActiveInfo(Parcel in) {
        this.title = in.readString();
        this.cardTips = in.readString();
        this.cardHint = in.readString();
        this.phoneTips = in.readString();
        this.phoneHint = in.readString();
        this.checkCard = in.readByte() != 0;
        this.checkPhone = in.readByte() != 0;
        // The limits are read as raw ints with no range check, so whatever value was written,
        // including 0 or a negative number, comes back unchanged.
        this.cardLimit = in.readInt();
        this.phoneLimit = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR when unparceling. newArray
     * returns an array of the requested size whose slots are all null.
     */
    public static final Creator<ActiveInfo> CREATOR = new Creator<ActiveInfo>() {
        @Override
        public ActiveInfo createFromParcel(Parcel source) {
            return new ActiveInfo(source);
        }

        @Override
        public ActiveInfo[] newArray(int size) {
            return new ActiveInfo[size];
        }
    };

}
