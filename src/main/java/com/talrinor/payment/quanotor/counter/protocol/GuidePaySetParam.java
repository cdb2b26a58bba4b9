package com.talrinor.payment.quanotor.counter.protocol;


public class GuidePaySetParam extends CPRequestParam {
}
