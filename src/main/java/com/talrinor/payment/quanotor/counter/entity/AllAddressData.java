/*
 * Holds the address picker's whole state: for each level from province down to town, the list of
 * choices and the chosen id. Each list is followed by the id picked from it.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class AllAddressData implements Serializable {
    /**
     * AreaVo equality compares ids only, so provinces.indexOf(new AreaVo(provinceId)) finds the
     * chosen entry in its list.
     */
    private List<AreaVo> provinces;
    private String provinceId;
    private List<AreaVo> cities;
    private String cityId;
    private List<AreaVo> areas;
    private String areaId;
    private List<AreaVo> towns;
    private String townId;
    /**
     * The setters store the lists as given, without copying, so later changes made through the
     * caller's list show up here.
     */
    public void setProvinces(List<AreaVo> provinces) { this.provinces = provinces; }
    public void setCities(List<AreaVo> cities) { this.cities = cities; }
    public void setAreas(List<AreaVo> areas) { this.areas = areas; }
    public void setTowns(List<AreaVo> towns) { this.towns = towns; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
    public void setTownId(String townId) { this.townId = townId; }
    public List<AreaVo> getProvinces() { return provinces; }
    public String getProvinceId() { return provinceId; }
    public List<AreaVo> getCities() { return cities; }
    public String getCityId() { return cityId; }
    public List<AreaVo> getAreas() { return areas; }
    public String getAreaId() { return areaId; }
    public List<AreaVo> getTowns() { return towns; }
    public String getTownId() { return townId; }
}
