/*
 * Holds four flags about how the account can confirm a payment, and copies them in two ways:
 * clone() copies them field by field, and the Android Parcel path uses writeToParcel and the
 * Parcel constructor, which each handle one byte per flag in the same fixed order. CREATOR
 * rebuilds instances from a Parcel by calling that constructor.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 账户信息，用于判断支付操作时选择的短密码/指纹/设置等入口。
 */
public class AccountBean implements Parcelable, Bean {

    /**
     * 是否设置了短密码作为支付密码
     */
    @JPName("hasMobilePwd")
    public boolean hasShortPwd;

    /**
     * 是否设置了长密码作为支付密码
     */
    @JPName("hasPcPwd")
    public boolean hasLongPwd;

    /**
     * 是否开通指纹服务
     */
    @JPName("hasFingerprint")
    public boolean hasFingerprint;

    /**
     * 是否显示支付设置面板
     */
    @JPName("isShowPaySet")
    public boolean isShowSetting;

    /**
     * The no-arg constructor leaves all four flags false, which is the Java default for boolean
     * fields.
     */
    public AccountBean() {
    }

    @Override
    public AccountBean clone() {
        // clone() builds a new instance instead of calling super.clone(), so no Cloneable check or
        // CloneNotSupportedException applies. Every field is a boolean, so the copy shares no
        // state with the source.
        AccountBean bean = new AccountBean();

        bean.hasShortPwd = hasShortPwd;
        bean.hasLongPwd = hasLongPwd;
        bean.hasFingerprint = hasFingerprint;
        bean.isShowSetting = isShowSetting;

        return bean;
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
        // Each flag becomes one byte, 1 for true and 0 for false. The constructor below reads the
        // bytes back in this same order, so reordering either side without the other swaps flags
        // between fields.
        dest.writeByte((byte) (this.hasShortPwd ? 1 : 0));
        dest.writeByte((byte) (this.hasLongPwd ? 1 : 0));
        dest.writeByte((byte) (this.hasFingerprint ? 1 : 0));
        dest.writeByte((byte) (this.isShowSetting ? 1 : 0));
    }

    protected AccountBean(Parcel in) {
        // Any nonzero byte reads as true, so the 1 written above restores true and the 0 restores
        // false.
        this.hasShortPwd = in.readByte() != 0;
        this.hasLongPwd = in.readByte() != 0;
        this.hasFingerprint = in.readByte() != 0;
        this.isShowSetting = in.readByte() != 0;
    }

    public static final Creator<AccountBean> CREATOR = new Creator<AccountBean>() {
        @Override
        public AccountBean createFromParcel(Parcel source) {
            return new AccountBean(source);
        }

        @Override
        public AccountBean[] newArray(int size) {
            return new AccountBean[size];
        }
    };

}
