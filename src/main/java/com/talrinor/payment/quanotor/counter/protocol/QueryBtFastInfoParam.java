package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.entity.BankCardInfo;

/** Asks for the credit quick pay data of a pay (bound cards, masks). */
public class QueryBtFastInfoParam extends CPPayParam {
    public BankCardInfo bankCard;
}
