/*
 * Holds the small-free pay setting status and can travel in a Parcel. Each public field is tagged
 * with JPName, whose string, not the Java name, names the field outside the class. Several of
 * these strings differ from the field names, such as openSmallFreeId for smallFreeDefaultId,
 * switchShouldCheck for openShouldCheck and bizTokenKey for toggleToken. writeToParcel and the
 * Parcel constructor must keep the same field order, with the two nested values last.
 */
package com.branorio.pay.core.paysetting;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.bean.SmallFreeBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class PaySettingStatusBean implements Parcelable, Bean {

    /**
     * String constants for checkType values; this class only stores checkType and never compares
     * it with them.
     */
    public static final String CHECK_TYPE_PWD = "pwd";
    public static final String CHECK_TYPE_LONG_PWD = "pcPwd";

    @JPName("isOpen")
    public boolean isOpen;
    @JPName("canSwitch")
    public boolean canSwitch;
    @JPName("openSmallFreeId")
    public String smallFreeDefaultId;
    @JPName("paySetInfo")
    public PaySettingTypeBean settingInfo;
    @JPName("smallFreeInfo")
    public List<SmallFreeBean> smallFreeInfo;
    @JPName("switchShouldCheck")
    public boolean openShouldCheck;
    @JPName("closeShouldCheck")
    public boolean closeShouldCheck;

    @JPName("checkType")
    public String checkType;

    @JPName("protocolUrl")
    public String protocolUrl;
    @JPName("modifyPwdUrl")
    public String modifyPwdUrl;
    @JPName("modifyPcPwdUrl")
    public String modifyPcPwdUrl;

    @JPName("nextStep")
    public String nextStep;
    @JPName("remark")
    public String remark;

    @JPName("bizTokenKey")
    public String toggleToken;

    @JPName("safeKeyboard")
    public boolean safeKeyboard; //是否使用安全键盘

    public PaySettingStatusBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing the order on one side
     * only would shift every later value. Each boolean comes back from a single byte, where any
     * non-zero byte means true.
     */
    protected PaySettingStatusBean(Parcel in) {
        isOpen = in.readByte() != 0;
        canSwitch = in.readByte() != 0;
        smallFreeDefaultId = in.readString();
        openShouldCheck = in.readByte() != 0;
        closeShouldCheck = in.readByte() != 0;
        checkType = in.readString();
        protocolUrl = in.readString();
        modifyPwdUrl = in.readString();
        modifyPcPwdUrl = in.readString();
        nextStep = in.readString();
        remark = in.readString();
        toggleToken = in.readString();
        safeKeyboard = in.readByte() != 0;

        // The nested bean is read with its own class loader. A null written by writeParcelable
        // comes back null, and a null list written by writeTypedList comes back as null from
        // createTypedArrayList.
        settingInfo = in.readParcelable(PaySettingTypeBean.class.getClassLoader());
        smallFreeInfo = in.createTypedArrayList(SmallFreeBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is written as one byte, 1 for true and 0 for false; writeString accepts
        // null strings.
        dest.writeByte((byte) (isOpen ? 1 : 0));
        dest.writeByte((byte) (canSwitch ? 1 : 0));
        dest.writeString(smallFreeDefaultId);
        dest.writeByte((byte) (openShouldCheck ? 1 : 0));
        dest.writeByte((byte) (closeShouldCheck ? 1 : 0));
        dest.writeString(checkType);
        dest.writeString(protocolUrl);
        dest.writeString(modifyPwdUrl);
        dest.writeString(modifyPcPwdUrl);
        dest.writeString(nextStep);
        dest.writeString(remark);
        dest.writeString(toggleToken);
        dest.writeByte((byte) (safeKeyboard ? 1 : 0));

        dest.writeParcelable(settingInfo, flags);
        dest.writeTypedList(smallFreeInfo);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public static final Creator<PaySettingStatusBean> CREATOR = new Creator<PaySettingStatusBean>() {
        @Override
        public PaySettingStatusBean createFromParcel(Parcel in) {
            return new PaySettingStatusBean(in);
        }

        @Override
        public PaySettingStatusBean[] newArray(int size) {
            return new PaySettingStatusBean[size];
        }
    };
}
