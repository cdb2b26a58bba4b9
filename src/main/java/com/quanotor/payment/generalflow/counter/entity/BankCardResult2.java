package com.quanotor.payment.generalflow.counter.entity;

import java.io.Serializable;

/**
 * The answer of modifyBankCardInfo: the card on file and the token of the update.
 */
public class BankCardResult2 implements Serializable {

    private static final long serialVersionUID = 1L;

    public BankCardInfo2 bankCardInfo;
    public String token;
}
