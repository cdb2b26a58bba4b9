package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class PlaneInfo implements Serializable {
    public String planLabel;
    public String defaultPlanId;
    public List<ChannelInstallment> planList;
    private boolean valid;
    private boolean invalid;
    public boolean isValid() { return valid; }
    public boolean isInvalid() { return invalid; }
}
