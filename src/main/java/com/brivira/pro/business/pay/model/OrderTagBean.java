/*
 * Order tag model that is filled from JSON through Gson and passed between components as a
 * Parcelable. Only no, text and skuList carry @Expose and JSON names; the default-check and check
 * flags have neither. All five fields are still parceled, in the same order on both sides.
 */
package com.brivira.pro.business.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderTagBean implements Parcelable {

    @Expose
    @SerializedName("no")
    private String no;
    @Expose
    @SerializedName("text")
    private String text;
    @Expose
    @SerializedName("skuList")
    private List<String> skuList;
    private boolean isDefCheck;
    private boolean isCheck;

    /**
     * The no-argument constructor allows instances to be created empty, as JSON parsing or callers
     * need.
     */
    public OrderTagBean() {
    }

    protected OrderTagBean(Parcel in) {
        no = in.readString();
        text = in.readString();
        // createStringArrayList gives back null when a null list was written by writeStringList,
        // so skuList may be null after unparceling.
        skuList = in.createStringArrayList();
        isDefCheck = in.readByte() != 0;
        isCheck = in.readByte() != 0;
    }

    public static final Creator<OrderTagBean> CREATOR = new Creator<OrderTagBean>() {
        @Override
        public OrderTagBean createFromParcel(Parcel in) {
            return new OrderTagBean(in);
        }

        @Override
        public OrderTagBean[] newArray(int size) {
            return new OrderTagBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(no);
        parcel.writeString(text);
        // Order must stay no, text, skuList, then the two flag bytes, matching the Parcel
        // constructor.
        parcel.writeStringList(skuList);
        parcel.writeByte((byte) (isDefCheck ? 1 : 0));
        parcel.writeByte((byte) (isCheck ? 1 : 0));
    }

    public boolean isDefCheck() {
        return isDefCheck;
    }

    public void setDefCheck(boolean defCheck) {
        isDefCheck = defCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<String> getSkuList() {
        return skuList;
    }

    public void setSkuList(List<String> skuList) {
        this.skuList = skuList;
    }
}
