package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * One identity on file for the user.
 */
public class UserInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String certType;
    public String certNum;
    public String mobile;
}
