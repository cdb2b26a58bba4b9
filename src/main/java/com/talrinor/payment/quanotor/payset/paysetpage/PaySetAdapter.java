package com.talrinor.payment.quanotor.payset.paysetpage;

import com.talrinor.payment.quanotor.counter.entity.PayWayInfo;
import java.io.Serializable;
import java.util.ArrayList;

public class PaySetAdapter implements Serializable {
    private ArrayList<PayWayInfo> payWayInfos;
    public void setPayWayInfos(ArrayList<PayWayInfo> payWayInfos) { this.payWayInfos = payWayInfos; }
}
