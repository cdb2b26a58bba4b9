/*
 * Holds the installment part of a payment response and can be sent through an Android Parcel: a
 * label, the default plan id and a list of OptionBean plans. Equality and hashing depend only on
 * selectedId, so two beans with the same default plan are equal whatever their lists hold.
 * findSelectedOption passes selectedId to findOption, which walks options in list order and
 * returns the first id match.
 */
package com.branorio.pay.core.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;
import java.util.Objects;

/**
 * 分期详情
 */
public class InstallmentBean implements Parcelable, Bean {

    @JPName("planLabel")
    public String label;
    @JPName("defaultPlanId")
    public String selectedId;
    @JPName("planList")
    public List<OptionBean> options;

    /**
     * The same object is always equal to itself. Otherwise this bean needs a non-empty selectedId
     * equal to the other bean's. Example: two beans with selectedId "6" are equal, while a bean
     * with an empty selectedId is equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (TextUtils.isEmpty(selectedId)) {
            return false;
        }
        InstallmentBean that = (InstallmentBean) obj;
        return selectedId.equals(that.selectedId);
    }

    @Override
    public int hashCode() {
        // An empty selectedId falls back to the identity hash, which fits equals treating such a
        // bean as equal only to itself.
        return TextUtils.isEmpty(selectedId) ? super.hashCode() : Objects.hash(selectedId);
    }

    public InstallmentBean() {
    }

    /**
     * 查询是否有可选项
     */
    public boolean hasOptions() {
        return options != null && options.size() > 0;
    }

    /**
     * 查询指定id的选项
     */
    public OptionBean findOption(String id) {
        // A null or empty id, or a null list, gives null. Otherwise the result is the first option
        // whose id equals id.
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
        if (!TextUtils.isEmpty(selectedId)) {
            return findOption(selectedId);
        }
        return null;
    }

    /**
     * Reads label, selectedId and then options, the same order writeToParcel writes them.
     */
    protected InstallmentBean(Parcel in) {
        label = in.readString();
        selectedId = in.readString();
        options = in.createTypedArrayList(OptionBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(selectedId);
        dest.writeTypedList(options);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InstallmentBean> CREATOR = new Creator<InstallmentBean>() {
        @Override
        public InstallmentBean createFromParcel(Parcel in) {
            return new InstallmentBean(in);
        }

        @Override
        public InstallmentBean[] newArray(int size) {
            return new InstallmentBean[size];
        }
    };


    public static class OptionBean implements Parcelable, Bean {

        @JPName("pid")
        public String id;
        @JPName("info")
        public String info;
        @JPName("remark")
        public String descrition;
        @JPName("logo")
        public String logoUrl;
        @JPName("selectInfo")
        public String selectText;
        @JPName("canUse")
        public boolean isEnabled;
        @JPName("planPayInfo")
        public String token;

        public OptionBean() {
        }

        /**
         * The order here is id, info, isEnabled, logoUrl, token, descrition, selectText, and
         * writeToParcel repeats it exactly. The two must change together.
         */
        protected OptionBean(Parcel in) {
            id = in.readString();
            info = in.readString();
            isEnabled = in.readByte() != 0;
            logoUrl = in.readString();
            token = in.readString();
            descrition = in.readString();
            selectText = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(info);
            dest.writeByte((byte) (isEnabled ? 1 : 0));
            dest.writeString(logoUrl);
            dest.writeString(token);
            dest.writeString(descrition);
            dest.writeString(selectText);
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
