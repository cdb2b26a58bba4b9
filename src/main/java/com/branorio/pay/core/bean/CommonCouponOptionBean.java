/*
 * Represents one selectable coupon: an ID, a usable flag, a logo, several description texts, the
 * payable and original amount texts and a token. Its eleven fields go through a Parcel in the
 * order they are declared. CommonCouponBean parcels lists of this type through this class's
 * CREATOR and searches and counts them by id and isEnabled.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 通用优惠券选项
 */

public class CommonCouponOptionBean implements Parcelable, Bean {

    /**
     * 优惠券 id
     */
    @JPName("pid")
    public String id;

    /**
     * 是否可以使用
     */
    @JPName("canUse")
    public boolean isEnabled;

    /**
     * 优惠券类型图标 URL
     */
    @JPName("logo")
    public String logoUrl;

    /**
     * 优惠券信息
     */
    @JPName("info")
    public String info;

    /**
     * 优惠券的说明
     */
    @JPName("useDesc")
    public String instruction;

    /**
     * 优惠券的描述
     */
    @JPName("remark")
    public String desc;

    /**
     * 实际支付的金额
     */
    @JPName("realAmount")
    public String payAmount;

    /**
     * 支付前的金额描述
     */
    @JPName("shouldPayDesc")
    public String rawAmountDesc;

    /**
     * 优惠券对应的 token
     */
    @JPName("couponPayInfo")
    public String token;

    /**
     * 优惠券的折扣描述
     */
    @JPName("topDiscountDesc")
    public String discountDesc;

    /**
     * 优惠券的所属类型
     */
    @JPName("couponTypeDesc")
    public String type;

    /**
     * A default instance has a null id, so CommonCouponBean.findOption never matches it, and
     * isEnabled is false, so getAvailableOption does not count it.
     */
    public CommonCouponOptionBean() {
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
        // The usable flag is written as a single byte, 1 or 0. The constructor reads it right
        // after id and turns any nonzero value back into true.
        dest.writeByte((byte) (this.isEnabled ? 1 : 0));
        dest.writeString(this.logoUrl);
        dest.writeString(this.info);
        dest.writeString(this.instruction);
        dest.writeString(this.desc);
        // Both amounts are parceled as strings, so their formatting is kept exactly as received
        // and no number conversion happens here.
        dest.writeString(this.payAmount);
        dest.writeString(this.rawAmountDesc);
        dest.writeString(this.token);
        dest.writeString(this.discountDesc);
        dest.writeString(this.type);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. If a field is added,
     * removed or reordered on one side only, every value after it shifts.
     */
    protected CommonCouponOptionBean(Parcel in) {
        this.id = in.readString();
        this.isEnabled = in.readByte() != 0;
        this.logoUrl = in.readString();
        this.info = in.readString();
        this.instruction = in.readString();
        this.desc = in.readString();
        this.payAmount = in.readString();
        this.rawAmountDesc = in.readString();
        this.token = in.readString();
        this.discountDesc = in.readString();
        this.type = in.readString();
    }

    /**
     * CommonCouponBean passes this object to createTypedArrayList, so it must stay a public static
     * field named CREATOR for lists of options to unparcel.
     */
    public static final Creator<CommonCouponOptionBean> CREATOR = new Creator<CommonCouponOptionBean>() {
        @Override
        public CommonCouponOptionBean createFromParcel(Parcel source) {
            return new CommonCouponOptionBean(source);
        }

        @Override
        public CommonCouponOptionBean[] newArray(int size) {
            return new CommonCouponOptionBean[size];
        }
    };
}
