package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

/** The server's answer to a card number check (card bin): the card found and the token of the bind. */
public class CPCardBinInfo implements Serializable {
    public String token;
    public BankCardInfo bankCardInfo;
    private H5Url url;

    /** An answer that can go on to the card info page. */
    public static boolean checkData(CPCardBinInfo info) {
        return info != null && info.bankCardInfo != null;
    }

    public H5Url getUrl() {
        return url;
    }
}
