/*
 * Holds the source id and card list for the bank card page, and turns close and card-pick actions
 * into events posted through JPEventManager with JPPBTBankcardFragment's class name as sender.
 */
package com.branorio.pay.core.baitiao;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

import java.util.List;

public class BTBankCardPresenter extends BasePresenter2<JPPBTBankcardFragment> {

    String sourceId;
    List<BTBankCardBean> cards;

    public void setData(String sourceId, List<BTBankCardBean> cards) {
        this.sourceId = sourceId;
        this.cards = cards;
    }

    void requestClose() {
        JPEventManager.post(new JPEvent(65536, JPPBTBankcardFragment.class.getName()));
    }

    /**
     * BTConfirmPresenter.onJPEvent matches event id 162 with a BTBankCardBean payload and stores
     * this card's id as the selection.
     */
    void selectCard(BTBankCardBean card) {
        JPEventManager.post(new JPEvent(162, JPPBTBankcardFragment.class.getName(), card));
    }
}
