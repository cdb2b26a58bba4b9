package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class CPPayChannelList implements Serializable {
    public String payChannelList;
}
