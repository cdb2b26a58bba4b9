/*
 * Carries the area lists of an address query, one list per level from province to town. A list
 * that was never filled is null rather than empty.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class AddressQueryResultData implements Serializable {
    private List<AreaVo> provinces;
    private List<AreaVo> cities;
    private List<AreaVo> areas;
    private List<AreaVo> towns;
    public List<AreaVo> getProvinces() { return provinces; }
    public List<AreaVo> getCities() { return cities; }
    public List<AreaVo> getAreas() { return areas; }
    public List<AreaVo> getTowns() { return towns; }
}
