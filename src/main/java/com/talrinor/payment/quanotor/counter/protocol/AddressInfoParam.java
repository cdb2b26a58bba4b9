/*
 * Adds an action string and province, city and area ids to CPRequestParam; setters only, so unset
 * values stay null.
 */
package com.talrinor.payment.quanotor.counter.protocol;


public class AddressInfoParam extends CPRequestParam {
    private String action;
    private String provinceId;
    private String cityId;
    private String areaId;
    public void setAction(String action) { this.action = action; }
    public void setProvinceId(String provinceId) { this.provinceId = provinceId; }
    public void setCityId(String cityId) { this.cityId = cityId; }
    public void setAreaId(String areaId) { this.areaId = areaId; }
}
