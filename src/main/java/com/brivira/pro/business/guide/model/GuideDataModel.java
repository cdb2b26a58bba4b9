/*
 * Holds one tag record with its id, name, code, numeric type, delete flag and created and modified
 * dates kept as strings, plus an isChecked flag that starts false and changes only through
 * setChecked or a parcel. The record is written to a Parcel field by field and rebuilt by the
 * protected constructor through CREATOR, and toString prints every field, including the checked
 * state, for logging.
 */
package com.brivira.pro.business.guide.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GuideDataModel implements Parcelable {

    private int id;
    private String tagName;
    private String tagCode;
    private int tagType;
    /**
     * Reached through getDeleteFlag and setDeleteFlag; toString prints it under this field name.
     */
    private int ldeleteFlag;
    private String createdDate;
    private String modifiedDate;
    private boolean isChecked = false;

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getTagCode() {
        return tagCode;
    }

    public void setTagCode(String tagCode) {
        this.tagCode = tagCode;
    }

    public int getTagType() {
        return tagType;
    }

    public void setTagType(int tagType) {
        this.tagType = tagType;
    }

    public int getDeleteFlag() {
        return ldeleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.ldeleteFlag = deleteFlag;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public void setModifiedDate(String modifiedDate) {
        this.modifiedDate = modifiedDate;
    }

    /**
     * Returns the same CREATOR instance the framework uses, for callers that prefer a method to
     * the field.
     */
    public static Creator<GuideDataModel> getCreator() {
        return CREATOR;
    }

    /**
     * Reads in the exact order writeToParcel writes: id, tagName, tagCode, tagType, delete flag,
     * the two dates, then the checked flag; any mismatch would assign later values to the wrong
     * fields.
     */
    protected GuideDataModel(Parcel in) {
        id = in.readInt();
        tagName = in.readString();
        tagCode = in.readString();
        tagType = in.readInt();
        ldeleteFlag = in.readInt();
        createdDate = in.readString();
        modifiedDate = in.readString();
        // The flag travels as a single byte, 1 for true and 0 for false, and any nonzero byte
        // reads back as true.
        isChecked = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(tagName);
        dest.writeString(tagCode);
        dest.writeInt(tagType);
        dest.writeInt(ldeleteFlag);
        dest.writeString(createdDate);
        dest.writeString(modifiedDate);
        dest.writeByte((byte) (isChecked ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
    public static final Creator<GuideDataModel> CREATOR = new Creator<GuideDataModel>() {
        @Override
        public GuideDataModel createFromParcel(Parcel in) {
            return new GuideDataModel(in);
        }

        @Override
        public GuideDataModel[] newArray(int size) {
            return new GuideDataModel[size];
        }
    };

    @Override
    public String toString() {
        return "GuideDataModel{" +
                "id=" + id +
                ", tagName='" + tagName + '\'' +
                ", tagCode='" + tagCode + '\'' +
                ", tagType=" + tagType +
                ", ldeleteFlag=" + ldeleteFlag +
                ", createdDate='" + createdDate + '\'' +
                ", modifiedDate='" + modifiedDate + '\'' +
                ", isChecked=" + isChecked +
                '}';
    }
}
