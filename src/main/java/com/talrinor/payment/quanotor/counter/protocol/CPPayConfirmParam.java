package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;

/** A pay confirmed with what the server asked for (SMS code, birthday, card). */
public class CPPayConfirmParam extends CPPayParam {
    public String birthDay;
    public BankCardInfo bankCard;
    private boolean upMsgConfirm;
    public void setUpMsgConfirm(boolean upMsgConfirm) { this.upMsgConfirm = upMsgConfirm; }
}
