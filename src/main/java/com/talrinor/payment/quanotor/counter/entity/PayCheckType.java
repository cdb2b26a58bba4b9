package com.talrinor.payment.quanotor.counter.entity;

public class PayCheckType {
}
