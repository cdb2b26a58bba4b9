/*
 * Represents one channel of a combined payment, with its descriptions, flags, a token and three
 * nested Parcelables: installment, coupon and card. toPayChannel() copies a subset of these fields
 * onto a new PayChannelBean. The Parcel path writes and reads all nineteen fields in one shared
 * order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 组合支付渠道
 */

public class CombinationChannelBean implements Parcelable, Bean {

    /**
     * 支付渠道 ID
     */
    @JPName("pid")
    public String id;

    /**
     * 支付渠道签名
     */
    @JPName("channelSign")
    public String sign;

    /**
     * 内部渠道标识
     */
    @JPName("payEnum")
    public String payEnum;

    /**
     * 业务接口
     */
    @JPName("bizMethod")
    public String bizMethod;

    /**
     * 是否需要验证支付密码
     */
    @JPName("needCheckPwd")
    public boolean isVerifyPwd;

    /**
     * 是否可以立即使用
     */
    @JPName("canUse")
    public boolean isEnabled;

    /**
     * 列表描述
     */
    @JPName("desc")
    public String desc;

    /**
     * 限额描述
     */
    @JPName("remark")
    public String limitDesc;

    /**
     * 支付金额描述
     */
    @JPName("amountDesc")
    public String amount;

    /**
     * 支付按钮的文字
     */
    @JPName("payBtnText")
    public String payButtonText;

    /**
     * 优惠描述
     */
    @JPName("promotionDesc")
    public String promotionDesc;

    /**
     * 优惠信息
     */
    @JPName("promotionInfo")
    public String promotionInfo;

    /**
     * logo URL
     */
    @JPName("logo")
    public String logoUrl;

    /**
     * 分期
     */
    @JPName("planInfo")
    public InstallmentBean installment;

    /**
     * 组合接口验证的结果
     */
    @JPName("success")
    public boolean isSuccess;

    /**
     * 支付 token
     */
    @JPName("token")
    public String token;

    /**
     * 优惠券
     */
    @JPName("couponInfo")
    public CouponBean coupon;

    /**
     * 银行卡信息
     */
    @JPName("bankCardInfo")
    public BankCardBean card;

    /**
     *推荐支付方式
     */
    @JPName("commendPayWay")
    public String commendPayWay;
    /**
     * The no-arg constructor leaves the nested installment, coupon and card null, and every flag
     * false.
     */
    public CombinationChannelBean() {
    }

    /**
     * Copies nine fields: id, token, isEnabled, logoUrl, desc, promotionDesc, isVerifyPwd, payEnum
     * and limitDesc. It does not carry over sign, bizMethod, amount, payButtonText, promotionInfo,
     * installment, isSuccess, coupon, card or commendPayWay, so a caller that needs those must
     * read them from this object. The strings are shared references, which causes no problems
     * because String is immutable.
     */
    public PayChannelBean toPayChannel() {
        PayChannelBean channel = new PayChannelBean();

        channel.id = id;
        channel.token = token;
        channel.isEnabled = isEnabled;
        channel.logoUrl = logoUrl;
        channel.desc = desc;
        channel.promotionDesc = promotionDesc;
        channel.isVerifyPwd = isVerifyPwd;
        channel.payEnum = payEnum;
        channel.limitDesc = limitDesc;

        return channel;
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
        dest.writeString(this.id);
        dest.writeString(this.sign);
        dest.writeString(this.payEnum);
        dest.writeString(this.bizMethod);
        // Each boolean here and below is written as one byte, 1 or 0, at the same position where
        // the constructor reads it.
        dest.writeByte((byte) (this.isVerifyPwd ? 1 : 0));
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
        dest.writeString(this.desc);
        dest.writeString(this.limitDesc);
        dest.writeString(this.amount);
        dest.writeString(this.payButtonText);
        dest.writeString(this.promotionDesc);
        dest.writeString(this.promotionInfo);
        dest.writeString(this.logoUrl);
        // writeParcelable writes the class name before the object, or a null marker, so
        // installment, coupon and card may each be null. The constructor resolves that name with
        // the matching class loader.
        dest.writeParcelable(this.installment, flags);
        dest.writeByte((byte) (this.isSuccess ? 1 : 0));
        dest.writeString(this.token);
        dest.writeParcelable(this.coupon, flags);
        dest.writeParcelable(this.card, flags);
        dest.writeString(this.commendPayWay);
    }

    protected CombinationChannelBean(Parcel in) {
        this.id = in.readString();
        this.sign = in.readString();
        this.payEnum = in.readString();
        this.bizMethod = in.readString();
        this.isVerifyPwd = in.readByte() != 0;
        this.isEnabled = in.readByte() != 0;
        this.desc = in.readString();
        this.limitDesc = in.readString();
        this.amount = in.readString();
        this.payButtonText = in.readString();
        this.promotionDesc = in.readString();
        this.promotionInfo = in.readString();
        this.logoUrl = in.readString();
        // readParcelable is given the class loader of the expected type, and the generic return
        // type is inferred from the field, so no cast is needed.
        this.installment = in.readParcelable(InstallmentBean.class.getClassLoader());
        this.isSuccess = in.readByte() != 0;
        this.token = in.readString();
        this.coupon = in.readParcelable(CouponBean.class.getClassLoader());
        this.card = in.readParcelable(BankCardBean.class.getClassLoader());
        // commendPayWay is written and read last, so a new field added after it must also go last
        // on both sides to keep the order aligned.
        this.commendPayWay = in.readString();
    }

    /**
     * CREATOR calls the protected Parcel constructor. newArray returns an array of nulls of the
     * requested size.
     */
    public static final Creator<CombinationChannelBean> CREATOR = new Creator<CombinationChannelBean>() {
        @Override
        public CombinationChannelBean createFromParcel(Parcel source) {
            return new CombinationChannelBean(source);
        }

        @Override
        public CombinationChannelBean[] newArray(int size) {
            return new CombinationChannelBean[size];
        }
    };
}
