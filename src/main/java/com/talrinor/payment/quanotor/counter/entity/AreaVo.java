package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class AreaVo implements Serializable {
    private String name;
    private int id;
    public String getName() { return name; }
    public int getId() { return id; }
}
