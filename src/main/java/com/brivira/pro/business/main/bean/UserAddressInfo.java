/*
 * Holds one address record (contact name, address text, mobile, numeric coordinates, an area id
 * list and an untyped tag) together with caller fields such as pin, agent id, SDK version and
 * language, and passes it between Android components as a Parcelable. Instances are built either
 * empty, through the no-argument constructor and setters, or from a Parcel through CREATOR. The
 * Parcel constructor and writeToParcel mirror each other across all twenty fields, so the two must
 * be edited together. The getters and setters each read or replace one field without checks.
 */
package com.brivira.pro.business.main.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserAddressInfo implements Parcelable {
    /**
     * PIN
     */
    private String pin;
    /**
     * UserAgentId
     */
    private int userAgentId;
    /**
     * 调用方应用名称
     */
    private String callerAppName;
    /**
     * 调用方数据中心
     */
    private String callerDateCenter;
    /**
     * 调用方数据中心IP
     */
    private int callerIP;
    /**
     * 调用方SDK版本
     */
    private String sdkVersion;
    /**
     * businessType
     */
    private int businessType;
    /**
     * language
     */
    private String language;
    /**
     * businessUnitId
     */
    private int businessUnitId;
    /**
     * caller Data center
     */
    private String callerDataCenter;
    /**
     * 地址id
     */
    private long addressId;
    /**
     * 姓名
     */
    private String name;
    /**
     * 全地址信息
     */
    private String fullAddress;
    /**
     * 快递地址
     */
    private String address;
    /**
     * 手机
     */
    private String mobile;
    /**
     * 默认地址
     */
    private int defaultAddress;
    /**
     * 地址经度
     */
    private long longitude;
    /**
     * 地址纬度
     */
    private long latitude;
    /**
     * 地址标签
     */
    private Object tag;
    /**
     * 地址联动信息
     */
    private ArrayList<Integer> areaList;

    /**
     * Leaves every field at its Java default: null for the Strings, tag and areaList, and zero for
     * the ints and longs, so getters return null or 0 until a setter runs.
     */
    public UserAddressInfo(){}

    /**
     * Reads twenty values in the order writeToParcel writes them. Strings, ints and longs must
     * line up one for one, or every later field gets the wrong data.
     */
    public UserAddressInfo(Parcel in) {
        pin = in.readString();
        userAgentId = in.readInt();
        callerAppName = in.readString();
        callerDateCenter = in.readString();
        callerIP = in.readInt();
        sdkVersion = in.readString();
        businessType = in.readInt();
        language = in.readString();
        businessUnitId = in.readInt();
        callerDataCenter = in.readString();
        // addressId, longitude and latitude are the only longs; reading one of them with readInt
        // would consume too few bytes and shift every value after it.
        addressId = in.readLong();
        name = in.readString();
        fullAddress = in.readString();
        address = in.readString();
        mobile = in.readString();
        defaultAddress = in.readInt();
        longitude = in.readLong();
        latitude = in.readLong();
        // readValue first reads the type marker that writeValue stored, so tag comes back as
        // whatever supported type was written, or null; the class loader is used when that type is
        // an application class.
        tag = in.readValue(UserAddressInfo.class.getClassLoader());
        // readArrayList returns a new list, or null when writeList was given null, so getAreaList
        // can return null even for an unparceled object.
        areaList = in.readArrayList(Integer.class.getClassLoader());
    }

    /**
     * Looked up by name by the framework; createFromParcel simply delegates to the Parcel
     * constructor.
     */
    public static final Creator<UserAddressInfo> CREATOR = new Creator<UserAddressInfo>() {
        @Override
        public UserAddressInfo createFromParcel(Parcel in) {
            return new UserAddressInfo(in);
        }

        @Override
        public UserAddressInfo[] newArray(int size) {
            return new UserAddressInfo[size];
        }
    };

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public int getUserAgentId() {
        return userAgentId;
    }

    public void setUserAgentId(int userAgentId) {
        this.userAgentId = userAgentId;
    }

    public String getCallerAppName() {
        return callerAppName;
    }

    public void setCallerAppName(String callerAppName) {
        this.callerAppName = callerAppName;
    }

    public String getCallerDateCenter() {
        return callerDateCenter;
    }

    public void setCallerDateCenter(String callerDateCenter) {
        this.callerDateCenter = callerDateCenter;
    }

    public int getCallerIP() {
        return callerIP;
    }

    public void setCallerIP(int callerIP) {
        this.callerIP = callerIP;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getBusinessUnitId() {
        return businessUnitId;
    }

    public void setBusinessUnitId(int businessUnitId) {
        this.businessUnitId = businessUnitId;
    }

    public String getCallerDataCenter() {
        return callerDataCenter;
    }

    public void setCallerDataCenter(String callerDataCenter) {
        this.callerDataCenter = callerDataCenter;
    }

    public long getAddressId() {
        return addressId;
    }

    public void setAddressId(long addressId) {
        this.addressId = addressId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }

    public void setDefaultAddress(int defaultAddress) {
        this.defaultAddress = defaultAddress;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public Object getTag() {
        return tag;
    }

    /**
     * Accepts only a String, although the field and getTag use Object; a tag of another type can
     * only come in through the Parcel constructor.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in this
     * object and in any later writeToParcel.
     */
    public ArrayList<Integer> getAreaList() {
        return areaList;
    }

    public void setAreaList(ArrayList<Integer> areaList) {
        this.areaList = areaList;
    }

    @Override
    public int describeContents() {
        // Zero means no file descriptor is declared among the parcelled contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pin);
        dest.writeInt(userAgentId);
        dest.writeString(callerAppName);
        dest.writeString(callerDateCenter);
        dest.writeInt(callerIP);
        dest.writeString(sdkVersion);
        dest.writeInt(businessType);
        dest.writeString(language);
        dest.writeInt(businessUnitId);
        dest.writeString(callerDataCenter);
        dest.writeLong(addressId);
        dest.writeString(name);
        dest.writeString(fullAddress);
        dest.writeString(address);
        dest.writeString(mobile);
        dest.writeInt(defaultAddress);
        dest.writeLong(longitude);
        dest.writeLong(latitude);
        // writeValue writes a type marker and then the value, so null, a String or another
        // Parcel-supported type all work, while an unsupported type makes writeValue throw.
        dest.writeValue(tag);
        // writeList writes the size, or -1 for a null list, then each Integer through writeValue,
        // matching readArrayList in the constructor.
        dest.writeList(areaList);
    }
}
