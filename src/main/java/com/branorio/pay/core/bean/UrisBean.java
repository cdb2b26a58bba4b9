/*
 * Collects the addresses a payment flow links to: password change, help, supported banks, PC
 * password change, the bt protocol, the general protocol and a cross-border protocol. It also
 * holds two cross-border protocol flags. Each field is tagged by JPName with a key name, and the
 * bean is passed between components as a Parcelable.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

/**
 * 地址列表
 */
public class UrisBean implements Parcelable, Bean {
    /**
     * 修改支付密码地址
     */
    @JPName("modifyPwdUrl")
    public String modifyPwdUrl;
    /**
     * 帮助地址
     */
    @JPName("helpUrl")
    public String helpUrl;
    /**
     * 支持银行地址
     */
    @JPName("supportBankUrl")
    public String supportBankUrl;
    /**
     * PC端修改支付密码地址
     */
    @JPName("modifyPcPwdUrl")
    public String modifyPcPwdUrl;
    /**
     * 白条协议
     */
    @JPName("btProtocolURL")
    public String btProtocolUrl;
    /**
     * 协议地址
     */
    @JPName("protocolUrl")
    public String protocolUrl;

    /**
     * 跨境支付协议地址
     */
    @JPName("crossBorderProtocol")
    public String crossBorderProtocol;

    /**
     * 跨境支付时是否需要勾选协议
     */
    @JPName("crossBorderNeedCheckProtocol")
    public boolean isNeedCheckCrossBorderProtocol;

    /**
     * 跨境支付协议是否已显示
     */
    @JPName("crossBorderProtocolShowAlready")
    public boolean crossBorderProtocolShowAlready;

    public UrisBean() {
    }

    /**
     * Reads seven strings, then the two flag bytes, in the order writeToParcel writes them.
     * Because the first seven are all strings, swapping two lines would exchange addresses without
     * any error.
     */
    protected UrisBean(Parcel in) {
        modifyPwdUrl = in.readString();
        helpUrl = in.readString();
        supportBankUrl = in.readString();
        modifyPcPwdUrl = in.readString();
        btProtocolUrl = in.readString();
        protocolUrl = in.readString();
        crossBorderProtocol = in.readString();
        // Any non-zero byte reads back as true; writeToParcel only emits 1 or 0.
        isNeedCheckCrossBorderProtocol = in.readByte() != 0;
        crossBorderProtocolShowAlready = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(modifyPwdUrl);
        dest.writeString(helpUrl);
        dest.writeString(supportBankUrl);
        dest.writeString(modifyPcPwdUrl);
        dest.writeString(btProtocolUrl);
        dest.writeString(protocolUrl);
        dest.writeString(crossBorderProtocol);
        // The flags follow the strings. Wherever a new field is placed here, the Parcel
        // constructor must read it at the same position.
        dest.writeByte(isNeedCheckCrossBorderProtocol ? (byte) 1 : (byte) 0);
        dest.writeByte(crossBorderProtocolShowAlready ? (byte) 1 : (byte) 0);
    }

    public static final Creator<UrisBean> CREATOR = new Creator<UrisBean>() {
        @Override
        public UrisBean createFromParcel(Parcel in) {
            return new UrisBean(in);
        }

        @Override
        public UrisBean[] newArray(int size) {
            return new UrisBean[size];
        }
    };
}
