package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class ControlInfo implements Serializable {
    public String msgTitle;
    public String msgContent;
    public List<CheckErrorInfo> controlList;
}
