/*
 * Holds a location as six strings (longitude, latitude, nation, province, city and poi0Name) and
 * converts it to and from a Bundle. Coordinates are never parsed and stay in whatever text form
 * they were set. asBundle and the Bundle constructor use the same six keys, so a round trip keeps
 * every value, including null.
 */
package com.jd.jrapp.library.common.bean.export;

import android.os.Bundle;

public class LocationExport implements PageNameProvider {

    public String longitude;//经度
    public String latitude;//纬度
    public String nation;//国家
    public String province;//省份
    public String city;//城市
    public String poi0Name;//当前地址信息

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPoi0Name() {
        return poi0Name;
    }

    public void setPoi0Name(String poi0Name) {
        this.poi0Name = poi0Name;
    }

    public LocationExport() {
    }

    /**
     * A key missing from args leaves its field null.
     */
    public LocationExport(Bundle args) {
        this.longitude = args.getString("longitude");
        this.latitude = args.getString("latitude");
        this.nation = args.getString("nation");
        this.province = args.getString("province");
        this.city = args.getString("city");
        this.poi0Name = args.getString("poi0Name");
    }

    @Override
    public Bundle asBundle() {
        // Null fields are stored as null entries, so every key is present whatever the values.
        Bundle ret = new Bundle();
        ret.putString("longitude", longitude);
        ret.putString("latitude", latitude);
        ret.putString("nation", nation);
        ret.putString("province", province);
        ret.putString("city", city);
        ret.putString("poi0Name", poi0Name);
        return ret;
    }
}
