package com.talrinor.payment.quanotor.counter.protocol;


public class QueryQuickToCardInfoParam extends CPRequestParam {
}
