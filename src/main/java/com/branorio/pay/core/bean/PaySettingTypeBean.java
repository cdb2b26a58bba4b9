/*
 * Describes one payment setting offered to the user, such as small-amount password-free,
 * fingerprint, password, default pay tool, face pay or PC password. It carries the texts, light
 * and dark logo URLs, a protocol link and whether a guide is needed. The GUIDE_ constants are the
 * type strings, but none is compared inside this class. As a Parcelable, it is rebuilt by the
 * Parcel constructor, which must read fields in the order writeToParcel wrote them.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

public class PaySettingTypeBean implements Parcelable, Bean {

    /**
     * 小额免密、指纹、支付密码
     */
    public static final String GUIDE_SAMLL_FREE = "smallfree";
    public static final String GUIDE_FINGERPRINT = "fingerprint";
    public static final String GUIDE_PWD = "pwd";

    /**
     * 默认支付工具
     */
    public static final String GUIDE_DEFAULT_PAY_TOOL = "defaultPayTool";

    /**
     * 人脸支付
     */
    public static final String GUIDE_JD_FACE_PAY = "jdFacePay";

    /**
     * PC 密码的开关引导
     */
    public static final String GUIDE_PC_PWD = "pcPwd";


    @JPName("title")
    public String title;
    @JPName("brightModeLogo")
    public String brightLogoUrl;
    /**
     * The light and dark logos come from separate keys and are parceled next to each other, light
     * first.
     */
    @JPName("darkModeLogo")
    public String darkLogoUrl;
    @JPName("remark")
    public String remark;
    @JPName("buttonText")
    public String btnText;
    // 设置项支付方式类型
    @JPName("setType")
    public String payWayType;
    /**
     * Defaults to false when needGuide is absent, and travels in the parcel as a single byte.
     */
    @JPName("needGuide")
    public boolean isGuide;
    @JPName("accountParam")
    public String accountParam;
    @JPName("defaultPayToolToken")
    public String token;
    @JPName("showDesc")
    public String protocolText;
    @JPName("mainDesc")
    public String openDescription;
    @JPName("subDesc")
    public String openTip;
    @JPName("desc")
    public String description;
    @JPName("protocolUrl")
    public String protocolUrl;
    /**
     * 未选择情况下的提示信息
     */
    @JPName("notSetInfo")
    public String negativeText;

    public PaySettingTypeBean() {
    }

    /**
     * Mirrors writeToParcel position by position. The isGuide byte sits between payWayType and
     * accountParam, so moving it in only one method shifts every later string.
     */
    protected PaySettingTypeBean(Parcel in) {
        title = in.readString();
        brightLogoUrl = in.readString();
        darkLogoUrl = in.readString();
        remark = in.readString();
        btnText = in.readString();
        payWayType = in.readString();
        isGuide = in.readByte() != 0;
        accountParam = in.readString();
        protocolText = in.readString();
        openDescription = in.readString();
        openTip = in.readString();
        description = in.readString();
        protocolUrl = in.readString();
        negativeText = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string is written in the sequence the Parcel constructor reads it back; isGuide
        // becomes a 1 or 0 byte.
        dest.writeString(title);
        dest.writeString(brightLogoUrl);
        dest.writeString(darkLogoUrl);
        dest.writeString(remark);
        dest.writeString(btnText);
        dest.writeString(payWayType);
        dest.writeByte((byte) (isGuide ? 1 : 0));
        dest.writeString(accountParam);
        dest.writeString(protocolText);
        dest.writeString(openDescription);
        dest.writeString(openTip);
        dest.writeString(description);
        dest.writeString(protocolUrl);
        dest.writeString(negativeText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The static field Android uses to unparcel this type; it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<PaySettingTypeBean> CREATOR = new Creator<PaySettingTypeBean>() {
        @Override
        public PaySettingTypeBean createFromParcel(Parcel in) {
            return new PaySettingTypeBean(in);
        }

        @Override
        public PaySettingTypeBean[] newArray(int size) {
            return new PaySettingTypeBean[size];
        }
    };

}
