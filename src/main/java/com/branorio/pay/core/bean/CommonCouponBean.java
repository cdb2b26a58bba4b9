/*
 * Holds a list of coupon options together with a label, a text describing the available count, and
 * the ID selected by default. findOption scans the list for a matching ID, findSelectedOption
 * applies that search to selectedId, and getAvailableOption counts the options marked usable.
 * Parceling writes selectedId first, ahead of label, which is not the order the fields are
 * declared in.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 通用的优惠券简化使用，与组合优惠券区分开来
 */

public class CommonCouponBean implements Parcelable, Bean {

    public static final String ID_NOT_USE = "JDPCOUPONDISUSE";

    /**
     * 通用优惠券的类型标签（例如：可用红包）
     */
    @JPName("couponLabel")
    public String label;
    /**
     * 可用优惠券张数描述
     */
    @JPName("canUseCouponDesc")
    public String avaliableCountInfo;
    /**
     * 优惠券选项列表
     */
    @JPName("couponList")
    public List<CommonCouponOptionBean> options;
    /**
     * 默认选中的优惠券 id
     */
    @JPName("defaultCouponId")
    public String selectedId;

    public CommonCouponBean() {
    }

    /**
     * Returns the first option whose id equals the argument. It returns null for a null or empty
     * id, a null list, or no match. If two options share an id, the one earlier in the list wins.
     */
    public CommonCouponOptionBean findOption(String id) {
        if (TextUtils.isEmpty(id) || options == null)
            return null;

        for (CommonCouponOptionBean option : options) {
            // Calling equals on the argument, which is already known to be non-empty, means an
            // option whose own id is null simply fails to match instead of throwing.
            if (id.equals(option.id))
                return option;
        }

        return null;
    }

    public CommonCouponOptionBean findSelectedOption() {
        // Returns null when nothing is preselected. The emptiness check repeats the guard inside
        // findOption, so the result is the same either way.
        return TextUtils.isEmpty(selectedId) ? null : findOption(selectedId);
    }

    /**
     * Counts the options that are enabled. For options [enabled, disabled, enabled] it returns 2,
     * and for a null list it returns 0.
     */
    public int getAvailableOption() {
        if (options == null)
            return 0;

        int available = 0;

        for (CommonCouponOptionBean option : options) {
            if (option.isEnabled)
                ++available;
        }

        return available;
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
        dest.writeString(this.selectedId);
        dest.writeString(this.label);
        dest.writeString(this.avaliableCountInfo);
        // writeTypedList writes a length and then each element through its own writeToParcel.
        // createTypedArrayList reads the list back with the option CREATOR, so a null list is
        // restored as null.
        dest.writeTypedList(this.options);
    }

    protected CommonCouponBean(Parcel in) {
        this.selectedId = in.readString();
        this.label = in.readString();
        this.avaliableCountInfo = in.readString();
        this.options = in.createTypedArrayList(CommonCouponOptionBean.CREATOR);
    }

    public static final Creator<CommonCouponBean> CREATOR = new Creator<CommonCouponBean>() {
        @Override
        public CommonCouponBean createFromParcel(Parcel source) {
            return new CommonCouponBean(source);
        }

        @Override
        public CommonCouponBean[] newArray(int size) {
            return new CommonCouponBean[size];
        }
    };
}
