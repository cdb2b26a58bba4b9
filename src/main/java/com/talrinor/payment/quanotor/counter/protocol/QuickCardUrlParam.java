package com.talrinor.payment.quanotor.counter.protocol;


public class QuickCardUrlParam extends CPRequestParam {
}
