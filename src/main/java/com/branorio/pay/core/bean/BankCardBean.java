/*
 * Describes one bank card used for payment: bank name, code, type and logo, the per-order and
 * daily limits as strings, the phone suffix, flags for expiry check, activation and CVV, and a
 * nested ActiveInfo. Parceling writes the fields in a fixed order and the Parcel constructor reads
 * them back in that same order. That order differs from the order the fields are declared in,
 * because isNewCardActive is written before the two limit strings. The nested ActiveInfo travels
 * through writeValue and readValue.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 银行卡信息
 */

public class BankCardBean implements Parcelable, Bean {

    /**
     * 是否验证过有效期（主要用在信用卡出现过期的情况）
     */
    @JPName("isValidate")
    public boolean isVerifyIndate;

    @JPName("protocolName")
    public String protocol;

    /**
     * 银行名称
     */
    @JPName("bankName")
    public String name;

    /**
     * 银行编码
     */
    @JPName("bankCodeEn")
    public String bankCode;

    /**
     * 银行卡类别
     */
    @JPName("bankCardType")
    public String type;

    /**
     * 银行优惠情况的文案描述
     */
    @JPName("bankDiscountDesc")
    public String bankDiscountDesc;

    /**
     * 银行图标
     */
    @JPName("logo")
    public String logoUrl;

    /**
     * 单笔限额
     */
    @JPName("singleLimit")
    public String orderLimit;

    /**
     * 每日限额
     */
    @JPName("dayLimit")
    public String dayLimit;

    /**
     * 预留手机号后 4 位
     */
    @JPName("phoneEnd")
    public String phoneEnd;

    /**
     * 是否需要激活新卡
     */
    @JPName("isNewCardActive")
    public boolean isNewCardActive;

    /**
     * 激活时需要的基本信息提示
     */
    @JPName("activeInfo")
    public ActiveInfo activeInfo;

    /**
     * 支付时是否需要验证信用卡安全码
     */
    @JPName("isPayNeedCvv")
    public boolean isCheckCvv;

    /**
     * The no-arg constructor leaves activeInfo null, so code reading activation hints must allow
     * for a card with no ActiveInfo.
     */
    public BankCardBean() {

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
        // Each boolean is written as one byte, 1 or 0, and read back as true for any nonzero byte.
        dest.writeByte((byte) (this.isVerifyIndate ? 1 : 0));
        dest.writeString(this.protocol);
        dest.writeString(this.name);
        dest.writeString(this.bankCode);
        dest.writeString(this.type);
        dest.writeString(this.bankDiscountDesc);
        dest.writeString(this.logoUrl);
        // isNewCardActive is written here, ahead of orderLimit and dayLimit. The constructor reads
        // it at the same position, so a change on one side must be made on both sides.
        dest.writeByte((byte) (this.isNewCardActive ? 1 : 0));
        dest.writeString(this.orderLimit);
        dest.writeString(this.dayLimit);
        dest.writeString(this.phoneEnd);
        // writeValue writes a type tag before the data, so a null activeInfo is written as a null
        // value and is restored as null.
        dest.writeValue(this.activeInfo);
        dest.writeByte((byte) (this.isCheckCvv ? 1 : 0));
    }

    protected BankCardBean(Parcel in) {
        this.isVerifyIndate = in.readByte() != 0;
        this.protocol = in.readString();
        this.name = in.readString();
        this.bankCode = in.readString();
        this.type = in.readString();
        this.bankDiscountDesc = in.readString();
        this.logoUrl = in.readString();
        this.isNewCardActive = in.readByte() != 0;
        this.orderLimit = in.readString();
        this.dayLimit = in.readString();
        this.phoneEnd = in.readString();
        // readValue returns Object, so the result needs this cast. ActiveInfo's class loader is
        // passed so that its CREATOR can be found.
        this.activeInfo = (ActiveInfo) in.readValue(ActiveInfo.class.getClassLoader());
        this.isCheckCvv = in.readByte() != 0;
    }

    public static final Creator<BankCardBean> CREATOR = new Creator<BankCardBean>() {
        @Override
        public BankCardBean createFromParcel(Parcel source) {
            return new BankCardBean(source);
        }

        @Override
        public BankCardBean[] newArray(int size) {
            return new BankCardBean[size];
        }
    };
}
