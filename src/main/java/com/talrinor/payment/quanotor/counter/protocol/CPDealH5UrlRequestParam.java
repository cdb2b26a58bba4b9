package com.talrinor.payment.quanotor.counter.protocol;

import com.talrinor.payment.quanotor.counter.ui.cardoptimize.CardOptimizeModel;

public class CPDealH5UrlRequestParam extends CPRequestParam {
    private String sessionKey;
    private String mode;
    private CardOptimizeModel.CardBinH5Url url;
    public void setSessionKey(String sessionKey) { this.sessionKey = sessionKey; }
    public void setMode(String mode) { this.mode = mode; }
    public void setUrl(CardOptimizeModel.CardBinH5Url url) { this.url = url; }
}
