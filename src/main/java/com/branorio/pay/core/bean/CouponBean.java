/*
 * Holds the coupon part of a payment response and can be sent through an Android Parcel: a label,
 * the default coupon id, two count texts, a flag and a list of OptionBean choices. Every lookup
 * walks options in list order and returns the first match. findSelectedOption passes selectedId to
 * findOption. findOption(id, installmentId) keeps that same result only when the option lists the
 * plan. removeOption edits options in place, so later lookups see the shorter list.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

/**
 * 优惠券描述
 */
public class CouponBean implements Parcelable, Bean {

    public static final String ID_NOT_USE = "JDPCOUPONDISUSE";
    public static final String ID_MORE = "MORE";

    @JPName("couponLabel")
    public String label;
    @JPName("defaultCouponId")
    public String selectedId;
    @JPName("canUseCouponDesc")
    public String avaliableCountInfo;
    @JPName("totalCouponInfo")
    public String totalCountInfo;
    @JPName("needFetchCouponList")
    public boolean hasMore;
    @JPName("couponList")
    public List<OptionBean> options;

    public CouponBean() {
    }

    /**
     * 查询指定id的选项
     */
    public OptionBean findOption(String id) {
        // An empty or null id, or a null list, returns null without a scan. Ids are compared with
        // id.equals, so an option whose id is null never matches.
        if (!TextUtils.isEmpty(id) && options != null) {
            for (OptionBean o : options) {
                if (id.equals(o.id)) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * 查询当前选中的选项
     */
    public OptionBean findSelectedOption() {
        // An empty selectedId returns null at once. Otherwise the result is whatever findOption
        // gives, which is null when no option has that id.
        if (!TextUtils.isEmpty(selectedId)) {
            return findOption(selectedId);
        }
        return null;
    }

    /**
     * 查询指定id且适用于指定分期的选项
     */
    public OptionBean findOption(String id, String installmentId) {
        // Both ids must be non-empty and the list non-empty. The option is found by id first, then
        // returned only if its installmentIds contains installmentId; a null installmentIds never
        // matches. Example: option A with plans {"3","6"}, id "A" and installmentId "6" gives A,
        // while installmentId "12" gives null.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(installmentId) && options != null && !options.isEmpty()) {
            OptionBean option = findOption(id);
            if (option != null && option.installmentIds != null) {
                for (final String planId : option.installmentIds) {
                    if (installmentId.equals(planId)) {
                        return option;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据分期id，查询适用于该分期的优惠券选项
     *
     * @param installmentId 分期选项id
     * @return 适用于该分期的优惠券选项，没有时返回null
     */
    public OptionBean findOptionByInstallment(String installmentId) {
        // Looks at each option in order and at each of its plan ids, and returns the first option
        // that lists installmentId. Options with a null installmentIds are skipped.
        if (!TextUtils.isEmpty(installmentId) && options != null && !options.isEmpty()) {
            for (final OptionBean o : options) {
                if (o.installmentIds != null) {
                    for (String planId : o.installmentIds) {
                        if (installmentId.equals(planId)) {
                            return o;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * 查询是否有可选项
     */
    public boolean hasOptions() {
        return options != null && options.size() > 0;
    }

    /**
     * Removes and returns the first option whose id equals id, or returns null when there is no
     * match or the list is null. id must be non-null because id.equals is called on it, and the
     * list must be mutable because it is edited in place.
     */
    public OptionBean removeOption(String id) {
        if (options == null) {
            return null;
        }
        for (int i = 0; i < options.size(); ++i) {
            OptionBean option = options.get(i);
            if (id.equals(option.id)) {
                // Returning straight after remove stops the index loop from stepping over entries
                // that have shifted down.
                options.remove(i);
                return option;
            }
        }
        return null;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them; if one side changes and the
     * other does not, every later field is read wrongly.
     */
    protected CouponBean(Parcel in) {
        label = in.readString();
        selectedId = in.readString();
        avaliableCountInfo = in.readString();
        totalCountInfo = in.readString();
        hasMore = in.readByte() != 0;
        options = in.createTypedArrayList(OptionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(selectedId);
        dest.writeString(avaliableCountInfo);
        dest.writeString(totalCountInfo);
        dest.writeByte((byte) (hasMore ? 1 : 0));
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
        @Override
        public CouponBean createFromParcel(Parcel in) {
            return new CouponBean(in);
        }

        @Override
        public CouponBean[] newArray(int size) {
            return new CouponBean[size];
        }
    };

    /**
     * One coupon choice. Its installmentIds lists the plan ids it applies to, and both
     * installment-aware lookups check that array.
     */
    public static class OptionBean implements Parcelable, Bean {

        @JPName("pid")
        public String id;
        @JPName("info")
        public String info;
        @JPName("remark")
        public String expires;
        @JPName("topDiscountDesc")
        public String discount;
        @JPName("useDesc")
        public String description;
        @JPName("couponTypeDesc")
        public String type;
        @JPName("canUse")
        public boolean isEnabled;
        @JPName("applyPlanIds")
        public String[] installmentIds;
        @JPName("couponPayInfo")
        public String token;
        @JPName("needAsk")
        public boolean prepareCompute;

        public OptionBean() {
        }

        /**
         * The order here is id, info, description, expires, discount, isEnabled, installmentIds,
         * token, prepareCompute, type, which is not the declaration order. writeToParcel repeats
         * this order, so the two must change together.
         */
        protected OptionBean(Parcel in) {
            id = in.readString();
            info = in.readString();
            description = in.readString();
            expires = in.readString();
            discount = in.readString();
            isEnabled = in.readByte() != 0;
            installmentIds = in.createStringArray();
            token = in.readString();
            prepareCompute = in.readByte() != 0;
            type = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(info);
            dest.writeString(description);
            dest.writeString(expires);
            dest.writeString(discount);
            dest.writeByte((byte) (isEnabled ? 1 : 0));
            dest.writeStringArray(installmentIds);
            dest.writeString(token);
            dest.writeByte((byte) (prepareCompute ? 1 : 0));
            dest.writeString(type);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<OptionBean> CREATOR = new Creator<OptionBean>() {
            @Override
            public OptionBean createFromParcel(Parcel in) {
                return new OptionBean(in);
            }

            @Override
            public OptionBean[] newArray(int size) {
                return new OptionBean[size];
            }
        };
    }
}
