package com.talrinor.payment.quanotor.counter.protocol;

/** Asks for the SMS code of a credit quick pay. */
public class QueryBtFastSendSmsParam extends CPPayParam {
    private String btQuickCode;
    public void setBtQuickCode(String btQuickCode) { this.btQuickCode = btQuickCode; }
}
