/*
 * Holds the data needed to continue a combined payment: a top channel, a list of channel options,
 * the id of the recommended option, and two texts. Fields are filled from the keys given in
 * @JPName, and the object can cross Android component boundaries as a Parcelable. findSlaveOption
 * resolves the recommended id against the options list through findOption.
 */
package com.branorio.pay.core.combination;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class CombinationInfoBean implements Parcelable, Bean {

    @JPName("desc")
    public String desc;

    @JPName("topChannel")
    public CombinationChannelBean masterChannel;

    @JPName("combinList")
    public List<CombinationChannelBean> options;

    @JPName("commendChannel")
    public String slaveChannelId;

    @JPName("combinTips")
    public String tip;

    public CombinationInfoBean() {
    }

    /**
     * Scans the list in order and returns the first option whose id equals the argument, so with
     * duplicate ids the earliest entry wins. It returns null when the id is null or empty, when
     * the list is null, or when nothing matches.
     */
    public CombinationChannelBean findOption(final String id) {
        if (!TextUtils.isEmpty(id) && options != null) {
            for (CombinationChannelBean option : options) {
                if (id.equals(option.id)) {
                    return option;
                }
            }
        }
        return null;
    }

    public CombinationChannelBean findSlaveOption() {
        return findOption(slaveChannelId);
    }

    protected CombinationInfoBean(Parcel in) {
        // Reads in exactly the order writeToParcel writes: slaveChannelId, desc, tip,
        // masterChannel, options. Reordering either side shifts every later field.
        slaveChannelId = in.readString();
        desc = in.readString();
        tip = in.readString();
        masterChannel = in.readParcelable(CombinationChannelBean.class.getClassLoader());
        options = in.createTypedArrayList(CombinationChannelBean.CREATOR);
    }

    public static final Creator<CombinationInfoBean> CREATOR = new Creator<CombinationInfoBean>() {
        @Override
        public CombinationInfoBean createFromParcel(Parcel in) {
            return new CombinationInfoBean(in);
        }

        @Override
        public CombinationInfoBean[] newArray(int size) {
            return new CombinationInfoBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slaveChannelId);
        dest.writeString(desc);
        dest.writeString(tip);
        dest.writeParcelable(masterChannel, flags);
        dest.writeTypedList(options);
    }
}
