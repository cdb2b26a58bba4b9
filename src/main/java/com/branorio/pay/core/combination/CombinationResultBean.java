/*
 * Describes the outcome of a combined payment: one result item per channel, an order description,
 * and a button given by a type and a label. It is parcelled as the item list followed by three
 * strings, in the same order on write and read.
 */
package com.branorio.pay.core.combination;

import android.os.Parcel;
import android.os.Parcelable;

import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPName;

import java.util.List;

public class CombinationResultBean implements Parcelable , Bean{

    /**
     * Known values of buttonType, which is received under the key payBtnType.
     */
    public static final String BUTTON_TYPE_CONTINUE = "CONTINUE_PAY";
    public static final String BUTTON_TYPE_ADD_CARD = "JDP_ADD_NEWCARD";
    public static final String BUTTON_TYPE_STOP = "STOP_PAY";

    @JPName("resultInfo")
    public List<CombinationResultItemBean> info;
    @JPName("orderDesc")
    public String description;
    @JPName("payBtnType")
    public String buttonType;
    @JPName("payBtnText")
    public String buttonText;

    public CombinationResultBean() {
    }

    protected CombinationResultBean(Parcel in) {
        // Read order is list, description, buttonText, buttonType. buttonText comes before
        // buttonType here, although the fields are declared the other way round, so writeToParcel
        // and this constructor must change together.
        info = in.createTypedArrayList(CombinationResultItemBean.CREATOR);
        description = in.readString();
        buttonText = in.readString();
        buttonType = in.readString();
    }

    public static final Creator<CombinationResultBean> CREATOR = new Creator<CombinationResultBean>() {
        @Override
        public CombinationResultBean createFromParcel(Parcel in) {
            return new CombinationResultBean(in);
        }

        @Override
        public CombinationResultBean[] newArray(int size) {
            return new CombinationResultBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(info);
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeString(buttonType);
    }
}
