/*
 * Pairs a result with continue-pay info; isContinuePayResultNonEmpty is true only when
 * continuePayInfo and its combinList exist and the list has entries.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;

public class PayPartSuccessData implements Serializable {
    public CombinPayResultInfo resultInfo;
    public CPPayCombinationResponse continuePayInfo;
    public boolean isContinuePayResultNonEmpty() { return continuePayInfo != null && continuePayInfo.combinList != null && !continuePayInfo.combinList.isEmpty(); }
}
