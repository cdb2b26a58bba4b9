package com.talrinor.payment.quanotor.counter.entity;

/**
 * A scanned QR code to pay: an order param whose appId and payParam the visit control answer fills
 * (CounterActivity.get2CodePay writes them through the processor's order param).
 */
public class QRCodeParam extends CPOrderPayParam {
    public String code;
}
