/*
 * Holds real-name data for one user: full and masked name, certificate type and number masks,
 * which of these may be shown or edited, the verification level and the cross-border requirements.
 * Each field is tagged by JPName with a key name. The bean moves between Android components as a
 * Parcelable, so writeToParcel and the Parcel constructor must handle the same fields in the same
 * order.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 实名信息
 */
public class RealNameBean implements Parcelable, Bean {
    /**
     * These are the values for level. A freshly constructed bean starts with level 0, which equals
     * none of these three.
     */
    public static final int REAL_NAME_TYPE_STRONG = 1;
    public static final int REAL_NAME_TYPE_WEEK = 2;
    public static final int REAL_NAME_TYPE_NO = 3;
    /**
     * 真实姓名
     */
    @JPName("fullName")
    public String fullName;
    /**
     * 姓名掩码
     */
    @JPName("nameMask")
    public String maskName;
    /**
     * 是否显示姓名掩码
     */
    @JPName("isShowNameMask")
    public boolean isShowNameMask;
    /**
     * 是否展示证件号掩码
     */
    @JPName("isShowCertNumMask")
    public boolean isShowCertNumMask;
    /**
     * 是否可以编辑证件号掩码
     */
    @JPName("isEditCertNumMask")
    public boolean isEditCertNumMask;
    /**
     * 是否显示实名信息
     */
    @JPName("isShowCertInfo")
    public boolean isShowCertInfo;
    /**
     * 银行卡号是否可编辑
     */
    @JPName("isEditIndexCardNo")
    public boolean isEditCardNumber;
    /**
     * 跨境支付是否需要实名
     */
    @JPName("crossBorderNeedRealName")
    public boolean isCrossBorder;
    /**
     * 实名等级，取值见 REAL_NAME_TYPE_STRONG、REAL_NAME_TYPE_WEEK、REAL_NAME_TYPE_NO
     */
    @JPName("certlevel")
    public int level;
    /**
     * 跨境支付实名提示
     */
    @JPName("crossBorderRealNameDesc")
    public String crossBorderTip;
    /**
     * 证件类型
     */
    @JPName("certType")
    public String certType;
    /**
     * 证件类型描述
     */
    @JPName("certTypeDesc")
    public String certTypeDesc;
    /**
     * 是否显示证件类型
     */
    @JPName("isShowCertType")
    public boolean isShowCertType;
    /**
     * 是否可以编辑证件类型
     */
    @JPName("isEditCertType")
    public boolean isEditCertType;
    /**
     * 默认证件类型
     */
    @JPName("defaultCertType")
    public String defaultCertType;
    /**
     * 证件号掩码
     */
    @JPName("certNumMask")
    public String certNumMask;
    /**
     * 是否可以编辑真实姓名
     */
    @JPName("isEditFullName")
    public boolean isEditFullName;
    /**
     * 是否可以编辑姓名掩码
     */
    @JPName("isEditNameMask")
    public boolean isEditNameMask;
    /**
     * 证件类型和名称
     */
    @JPName("certTypeList")
    public List<CertType> certTypeList;


    public RealNameBean() {
    }

    /**
     * Reads back exactly the sequence that writeToParcel writes: two name strings, six flag bytes,
     * the level int and the cross-border tip. Reordering either side shifts every later value.
     */
    protected RealNameBean(Parcel in) {
        fullName = in.readString();
        maskName = in.readString();
        // Each flag is one byte, written as 1 or 0 and read back as true for any non-zero value.
        isShowNameMask = in.readByte() != 0;
        isShowCertNumMask = in.readByte() != 0;
        isEditCertNumMask = in.readByte() != 0;
        isShowCertInfo = in.readByte() != 0;
        isEditCardNumber = in.readByte() != 0;
        isCrossBorder = in.readByte() != 0;
        // The int is read between the flag bytes and the last string, matching where it is
        // written; for example, level 2 written after the cross-border flag comes back as 2.
        level = in.readInt();
        crossBorderTip = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fullName);
        dest.writeString(maskName);
        dest.writeByte(isShowNameMask ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowCertNumMask ? (byte) 1 : (byte) 0);
        dest.writeByte(isEditCertNumMask ? (byte) 1 : (byte) 0);
        dest.writeByte(isShowCertInfo ? (byte) 1 : (byte) 0);
        dest.writeByte(isEditCardNumber ? (byte) 1 : (byte) 0);
        dest.writeByte(isCrossBorder ? (byte) 1 : (byte) 0);
        dest.writeInt(level);
        dest.writeString(crossBorderTip);
    }

    public static final Creator<RealNameBean> CREATOR = new Creator<RealNameBean>() {
        @Override
        public RealNameBean createFromParcel(Parcel in) {
            return new RealNameBean(in);
        }

        @Override
        public RealNameBean[] newArray(int size) {
            return new RealNameBean[size];
        }
    };
}
