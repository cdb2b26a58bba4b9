package com.talrinor.payment.quanotor.counter.entity;

import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;
import java.io.Serializable;

public class JPProtocol implements Serializable {
    private String name;
    private CardOptimizeModel.CardBinH5Url url;
    public String getName() { return name; }
    public CardOptimizeModel.CardBinH5Url getUrl() { return url; }
}
