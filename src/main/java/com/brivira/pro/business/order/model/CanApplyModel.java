/*
 * Holds an int flag, a SKU id string, an applied count, a tip string and a list of nested type
 * entries, each pairing a name with an int code, and moves the scalar part between Android
 * components as a Parcelable. The Parcel constructor and writeToParcel work as a pair:
 * writeToParcel emits canApply, skuId, appliedNum and cannotApplyTip, and the constructor reads
 * them back in that same order. Any field added to one must go to the same position in the other.
 */
package com.brivira.pro.business.order.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class CanApplyModel implements Parcelable {

    private int canApply;
    private String skuId;
    private int appliedNum;
    private String cannotApplyTip;
    private List<CanApplyTypeBean> canApplyTypeListobject;

    /**
     * The only constructor fills fields from a Parcel. Reading in an order other than
     * writeToParcel's would shift every later value, for example handing skuId's bytes to the
     * appliedNum int read.
     */
    protected CanApplyModel(Parcel in) {
        canApply = in.readInt();
        skuId = in.readString();
        appliedNum = in.readInt();
        cannotApplyTip = in.readString();
    }

    public int getCanApply() {
        return canApply;
    }

    public void setCanApply(int canApply) {
        this.canApply = canApply;
    }

    public String getSkuId() {
        return skuId;
    }

    public void setSkuId(String skuId) {
        this.skuId = skuId;
    }

    public int getAppliedNum() {
        return appliedNum;
    }

    public void setAppliedNum(int appliedNum) {
        this.appliedNum = appliedNum;
    }

    public String getCannotApplyTip() {
        return cannotApplyTip;
    }

    public void setCannotApplyTip(String cannotApplyTip) {
        this.cannotApplyTip = cannotApplyTip;
    }

    public List<CanApplyTypeBean> getCanApplyTypeListobject() {
        return canApplyTypeListobject;
    }

    public void setCanApplyTypeListobject(List<CanApplyTypeBean> canApplyTypeListobject) {
        this.canApplyTypeListobject = canApplyTypeListobject;
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a Parcel or Bundle, so renaming it breaks unparceling.
     */
    public static final Creator<CanApplyModel> CREATOR = new Creator<CanApplyModel>() {
        @Override
        public CanApplyModel createFromParcel(Parcel in) {
            return new CanApplyModel(in);
        }

        @Override
        public CanApplyModel[] newArray(int size) {
            return new CanApplyModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(canApply);
        dest.writeString(skuId);
        dest.writeInt(appliedNum);
        dest.writeString(cannotApplyTip);
    }

    /**
     * Nested entry of a name string and an int code. It parcels the string before the int, and its
     * own constructor reads them back in that order.
     */
    public static class CanApplyTypeBean implements Parcelable {

        private String afsTypeName;
        private int afsType;

        protected CanApplyTypeBean(Parcel in) {
            afsTypeName = in.readString();
            afsType = in.readInt();
        }

        public static final Creator<CanApplyTypeBean> CREATOR = new Creator<CanApplyTypeBean>() {
            @Override
            public CanApplyTypeBean createFromParcel(Parcel in) {
                return new CanApplyTypeBean(in);
            }

            @Override
            public CanApplyTypeBean[] newArray(int size) {
                return new CanApplyTypeBean[size];
            }
        };

        public String getAfsTypeName() {
            return afsTypeName;
        }

        public void setAfsTypeName(String afsTypeName) {
            this.afsTypeName = afsTypeName;
        }

        public int getAfsType() {
            return afsType;
        }

        public void setAfsType(int afsType) {
            this.afsType = afsType;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(afsTypeName);
            dest.writeInt(afsType);
        }
    }
}
