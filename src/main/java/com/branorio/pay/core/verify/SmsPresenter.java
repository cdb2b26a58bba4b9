/*
 * Presenter for the SMS code screen: it stores order, card, phone, tip and extra strings and
 * writes them into JPPSMSFragment in refreshView. It posts event 33 to request a code and event 32
 * to submit one; unlike SmsFullPresenter, neither event carries a request code. Event 65540 makes
 * the view sync its keyboard edit.
 */
package com.branorio.pay.core.verify;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;

public class SmsPresenter extends BasePresenter2<JPPSMSFragment> implements JPEventObserver {
    protected String orderId;
    protected String cardNo;
    protected String cardType;
    protected String cardName;
    protected String phone;
    protected String tip;
    protected String extra;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void refreshView() {
        // Does nothing until the fragment is added, so values set earlier wait for a later call.
        if (view == null || !view.isAdded()) {
            return;
        }

        // Empty values leave the view unchanged; orderId goes to the title, phone to the brand
        // text and cardName to the code tips.
        if (!TextUtils.isEmpty(orderId)) {
            view.setTitle(orderId);
        }
        if (!TextUtils.isEmpty(phone)) {
            view.setBrandText(phone);
        }
        if (!TextUtils.isEmpty(cardName)) {
            view.setCodeTips(cardName);
        }

        // extra and the card fields are passed on unconditionally, even when null.
        view.setInputHint(extra);
        view.buildControlBean(cardNo, cardType);
    }

    protected void requestSmsCode() {
        JPEvent event = new JPEvent(33, JPPSMSFragment.class.getName());

        JPEventManager.post(event);
    }

    public void submitCode(String code, String from) {
        // from tags the event's source, and the entered code travels inside JPPSMSInputBean.
        JPEvent event = new JPEvent(
                32, from, new JPPSMSInputBean(code)
        );
        JPEventManager.post(event);
    }

    public void showTip() {
        if (view != null) {
            view.showUnReceiveDialog(tip);
        }
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Returns false for every event, whether or not a view is attached.
        if (view == null) {
            return false;
        }
        if (event.id == 65540) {
            view.syncKeyboardEdit();
            return false;
        }
        return false;
    }
}
