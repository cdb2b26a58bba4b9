package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/** The prizes shown after a pay. */
public class PrizeAfterPayResponse implements Serializable {
    private List<ShowPrizeInfo> mainPrizes;
    public List<ShowPrizeInfo> getMainPrizes() { return mainPrizes; }
}
