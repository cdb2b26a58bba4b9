package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

/** The banks that can bind a card quickly, with the texts of the quick bind part of the card page. */
public class QuickToCardResultData implements Serializable {
    private String title;
    private String subtitle;
    private String oneKeyBindCardUrl;
    private List<QuickCardSupportBank> bankList;
    private String bindCardDescPrefix;
    private String bottomDesc;

    public String getTitle() { return title; }
    public String getSubtitle() { return subtitle; }
    public String getOneKeyBindCardUrl() { return oneKeyBindCardUrl; }
    public List<QuickCardSupportBank> getBankList() { return bankList; }
    public String getBindCardDescPrefix() { return bindCardDescPrefix; }
    public String getBottomDesc() { return bottomDesc; }
}
