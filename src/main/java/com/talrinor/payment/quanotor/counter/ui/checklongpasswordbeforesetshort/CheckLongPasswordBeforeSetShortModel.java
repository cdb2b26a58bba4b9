package com.talrinor.payment.quanotor.counter.ui.checklongpasswordbeforesetshort;

import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;

import java.io.Serializable;

/** Before a short password is set the long one is checked: the order and its setting. */
public class CheckLongPasswordBeforeSetShortModel implements Serializable {
    private PayData payData;
    private PaySetInfo paySetInfo;

    /** False when there is nothing to set (no answer with a setting). */
    public boolean initData(PayData data) {
        if (data == null || data.mPayResponse == null || data.mPayResponse.getDisplayData() == null) {
            return false;
        }
        payData = data;
        paySetInfo = data.mPayResponse.getDisplayData().getPaySetInfo();
        return paySetInfo != null;
    }

    public PayData getPayData() { return payData; }
    public PaySetInfo getPaySetInfo() { return paySetInfo; }

    public String getBizTokenKey() {
        return payData.getPayConfig() != null && payData.getPayConfig().getPayWayResultData() != null
                ? payData.getPayConfig().getPayWayResultData().getBizTokenKey() : null;
    }

    public String getModifyPcPwdUrl() {
        return payData.getPayConfig() != null && payData.getPayConfig().getUrl() != null
                ? payData.getPayConfig().getUrl().modifyPcPwdUrl : null;
    }
}
