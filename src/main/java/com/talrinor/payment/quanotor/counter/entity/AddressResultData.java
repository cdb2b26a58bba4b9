/*
 * Carries one list of areas, which is null until filled.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class AddressResultData implements Serializable {
    private List<AreaVo> areas;
    public List<AreaVo> getAreas() { return areas; }
}
