package com.talrinor.payment.quanotor.counter.protocol;


public class JDPVisitControlParamModel extends CPRequestParam {
}
