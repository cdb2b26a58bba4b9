/*
 * Read-only: a title and a list of bank offers for binding a card, with no setters.
 */
package com.talrinor.payment.quanotor.counter.entity;

import java.io.Serializable;
import java.util.List;

public class BindCardDisResultData implements Serializable {
    private String title;
    private List<BindCardDiscount> bankMarketingList;
    public String getTitle() { return title; }
    public List<BindCardDiscount> getBankMarketingList() { return bankMarketingList; }
}
