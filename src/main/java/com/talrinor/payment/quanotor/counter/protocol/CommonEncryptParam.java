package com.talrinor.payment.quanotor.counter.protocol;


public class CommonEncryptParam extends CPRequestParam {
}
