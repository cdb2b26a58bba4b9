/*
 * Holds one postal address: a free-text detail, then the province, city, area and town, each kept
 * both by name and by id, plus an address type. The fields start out null and are filled one at a
 * time through the setters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class AddressInfo implements Serializable {
    private String addrDetail;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String townName;
    private String provinceId;
    private String cityId;
    private String areaId;
    private String townId;
    private String addrType;
    /**
     * There are getters for the detail and the eight name and id fields. addrType has only a
     * setter, so nothing in this class reads it back.
     */
    public String getAddrDetail() { return addrDetail; }
    public String getProvinceName() { return provinceName; }
    public String getCityName() { return cityName; }
    public String getAreaName() { return areaName; }
    public String getTownName() { return townName; }
    public String getProvinceId() { return provinceId; }
    public String getCityId() { return cityId; }
    public String getAreaId() { return areaId; }
    public String getTownId() { return townId; }
    /**
     * Names and ids are set separately and nothing keeps them in step, so a caller that changes
     * one changes the other itself.
     */
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public void setTownId(String townId) { this.townId = townId; }
    public void setAddrType(String addrType) { this.addrType = addrType; }
    public void setAddrDetail(String addrDetail) { this.addrDetail = addrDetail; }
    public void setProvinceName(String provinceName) { this.provinceName = provinceName; }
    public void setCityName(String cityName) { this.cityName = cityName; }
    public void setAreaName(String areaName) { this.areaName = areaName; }
    public void setTownName(String townName) { this.townName = townName; }
}
