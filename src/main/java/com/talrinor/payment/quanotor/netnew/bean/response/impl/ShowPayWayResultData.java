/*
 * The resultData of an answer, filled by Gson from the JSON keys of the same names and read back
 * only through its getters.
 */
package com.talrinor.payment.quanotor.netnew.bean.response.impl;

import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import java.io.Serializable;
import java.util.List;

public class ShowPayWayResultData implements Serializable {
    private String serverPin;
    private String newBottomDesc;
    /**
     * Either list stays null when its key is missing from the answer.
     */
    private List<PayWayInfo> payWayInfoList;
    private List<PayWayInfo> bottomPayWayInfoList;
    public String getServerPin() { return serverPin; }
    public String getNewBottomDesc() { return newBottomDesc; }
    public List<PayWayInfo> getPayWayInfoList() { return payWayInfoList; }
    public List<PayWayInfo> getBottomPayWayInfoList() { return bottomPayWayInfoList; }
}
