/*
 * create builds a pay way snapshot. It copies the two lists out of a ShowPayWayResultData and
 * stores the account param, biz id and fromSetting flag exactly as they are passed in.
 */
package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.netnew.bean.response.impl.ShowPayWayResultData;

import java.io.Serializable;
import java.util.ArrayList;

/** The pay-way list of the pay settings page, with the account it belongs to. */
public class PaySetResultData implements Serializable {
    private ArrayList<PayWayInfo> payWayInfoList;
    private ArrayList<PayWayInfo> bottomPayWayInfoList;
    private String accountParam;
    private String bizId;
    private boolean fromSetting;

    public static PaySetResultData create(ShowPayWayResultData result, String accountParam, String bizId, boolean fromSetting) {
        PaySetResultData data = new PaySetResultData();
        data.accountParam = accountParam;
        data.bizId = bizId;
        data.fromSetting = fromSetting;
        // A null result leaves both lists null, though the three passed values are still set.
        if (result != null) {
            if (result.getPayWayInfoList() != null) {
                // Copying into a new ArrayList keeps later changes to the result's list from
                // reaching this object. The copy is shallow, so the PayWayInfo items themselves
                // are shared.
                data.payWayInfoList = new ArrayList<>(result.getPayWayInfoList());
            }
            if (result.getBottomPayWayInfoList() != null) {
                data.bottomPayWayInfoList = new ArrayList<>(result.getBottomPayWayInfoList());
            }
        }
        return data;
    }

    public boolean isFromSetting() { return fromSetting; }
    public String getBizId() { return bizId; }
    public String getAccountParam() { return accountParam; }
    /**
     * Both getters return the stored list itself, which may be null, so a change a caller makes to
     * it shows up in this object.
     */
    public ArrayList<PayWayInfo> getPayWayInfoList() { return payWayInfoList; }
    public ArrayList<PayWayInfo> getBottomPayWayInfoList() { return bottomPayWayInfoList; }
}
