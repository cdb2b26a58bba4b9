/*
 * A Parcelable bean that holds one bank card option: its id, the masked card number, phone, name
 * and certificate number, a logo URL, a description, a card token, a confirmation flag and a
 * bind-card hint. Each field is mapped from the key given in its @JPName. writeToParcel and the
 * Parcel constructor must handle the fields in the same order, and CREATOR uses that constructor
 * to rebuild instances.
 */
package com.branorio.pay.core.baitiao;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.annotation.JPName;

/**
 * Also used as the element type of BTInfoBean.cards, which unparcels its list through this class's
 * CREATOR.
 */
public class BTBankCardBean implements Parcelable {

    /**
     * 卡id
     */
    @JPName("bankCardId")
    public String id;

    /**
     * 掩码卡号
     */
    @JPName("cardNumMask")
    public String numberMask;

    /**
     * 掩码手机号
     */
    @JPName("phoneMask")
    public String phoneMask;

    /**
     * 掩码名字
     */
    @JPName("nameMask")
    public String nameMask;

    /**
     * 掩码证件号码
     */
    @JPName("certNumMask")
    public String certNumMask;

    /**
     * 卡logo
     */
    @JPName("logo")
    public String logoUrl;

    /**
     * 卡描述
     */
    @JPName("cardDesc")
    public String description;

    /**
     * 卡token
     */
    @JPName("cardInfo")
    public String token;

    /**
     * 绑卡是否需要二次认证
     */
    @JPName("needConfirm")
    public boolean isNeedConfirm;

    // 绑卡提示
    @JPName("pageDesc")
    public String bindcardDescription;

    public BTBankCardBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.numberMask);
        dest.writeString(this.phoneMask);
        dest.writeString(this.nameMask);
        dest.writeString(this.certNumMask);
        dest.writeString(this.logoUrl);
        dest.writeString(this.description);
        dest.writeString(this.token);
        // Parcel has no boolean writer here, so the flag goes out as one byte, 1 for true and 0
        // for false.
        dest.writeByte(this.isNeedConfirm ? (byte) 1 : (byte) 0);
        dest.writeString(this.bindcardDescription);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. A field added to only one
     * side, or at a different position, shifts every later value into the wrong field.
     */
    protected BTBankCardBean(Parcel in) {
        this.id = in.readString();
        this.numberMask = in.readString();
        this.phoneMask = in.readString();
        this.nameMask = in.readString();
        this.certNumMask = in.readString();
        this.logoUrl = in.readString();
        this.description = in.readString();
        this.token = in.readString();
        // Any nonzero byte counts as true, which matches the 1 or 0 written above.
        this.isNeedConfirm = in.readByte() != 0;
        this.bindcardDescription = in.readString();
    }

    /**
     * Parcel and Parcel.createTypedArrayList call this to rebuild cards.
     */
    public static final Creator<BTBankCardBean> CREATOR = new Creator<BTBankCardBean>() {
        @Override
        public BTBankCardBean createFromParcel(Parcel source) {
            return new BTBankCardBean(source);
        }

        @Override
        public BTBankCardBean[] newArray(int size) {
            return new BTBankCardBean[size];
        }
    };
}
