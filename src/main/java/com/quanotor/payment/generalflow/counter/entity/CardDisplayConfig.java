package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * Which card-number parts the card-info screen shows.
 */
public class CardDisplayConfig implements Serializable {

    private static final long serialVersionUID = 1L;

    public boolean isShowCardNo;
    public boolean isEditCardNo;
}
