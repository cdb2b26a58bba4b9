/*
 * Holds order, card, phone and text data for the full SMS screen and pushes it into
 * JPPSMSFullFragment in updateView. It posts events to request an SMS, submit a code and open the
 * full page, and each of these events carries requestCode. The setters only store values, so
 * nothing appears until refresh or updateView runs with a view attached. Event 65540 makes the
 * view sync its keyboard edit.
 */
package com.branorio.pay.core.verify;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;

public class SmsFullPresenter extends BasePresenter2<JPPSMSFullFragment> implements JPEventObserver {
    private String orderId;
    private String cardNo;
    private String cardType;
    private String cardName;
    private String phone;
    private String hint;
    private String tips;
    private String extra;
    private String token;
    protected int requestCode;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setToken(String token) {
        this.token = token;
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

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    protected void refresh() {
        updateView();
    }

    protected void updateView() {
        if (view == null) {
            return;
        }

        // The mapping is not one to one by name: orderId goes to the title, tips to the brand
        // text, phone to the code tips and token to the input hint. These values are passed on
        // even when null.
        view.setTitle(orderId);
        view.setBrandText(tips);
        view.setCodeTips(phone);
        view.setInfo(cardName, cardNo, cardType);
        view.setInputHint(token);
        // The next-button text is replaced only by a non-empty hint, so otherwise it keeps its
        // existing text.
        if (!TextUtils.isEmpty(hint)) {
            view.setNextText(hint);
        }
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        if (view == null) {
            return false;
        }
        // Returns false in every case, including event 65540 after the keyboard sync.
        if (event.id == 65540) {
            view.syncKeyboardEdit();
            return false;
        }
        return false;
    }

    protected void requestSms() {
        // Request 33 is tagged with JPPSMSFragment's class name, not the full fragment's, and
        // carries requestCode.
        JPEventManager.post(new JPRequestEvent(33, JPPSMSFragment.class.getName(), requestCode));

        // The code input is reset only while the fragment is added; the request itself is posted
        // regardless.
        if (view != null && view.isAdded()) {
            view.resetCodeInput();
        }
    }

    public void submitCode(String code, String requestId) {
        // requestId fills the slot that other posts use for a class name, and the code is wrapped
        // in JPPSMSInputBean.
        JPEventManager.post(
                new JPRequestEvent(32, requestId, new JPPSMSInputBean(code), requestCode)
        );
    }

    public void showExtra() {
        if (view != null) {
            // extra is passed to the dialog unchecked, so it may be null.
            view.showUnReceiveDialog(extra);
        }
    }

    protected void openFullPage() {
        JPEventManager.post(new JPRequestEvent(65536, JPPSMSFullFragment.class.getName(), requestCode));
    }
}
