/*
 * Drives the BT confirm page from a BTInfoBean. Once the fragment has its widgets it calls
 * refreshView, which either fills the identity fields from masked info or shows the selected card.
 * User actions become events posted through JPEventManager with the fragment's class name as
 * sender. submit checks name, identity and mobile only when face and SMS verification is required.
 * As an observer it takes the card-picked event (id 162), stores the new selection and redraws the
 * card, so setInfo must be called before refreshView, submit or that event.
 */
package com.branorio.pay.core.baitiao;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.util.Validator;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.widget.toast.JPToast;

public class BTConfirmPresenter extends BasePresenter2<JPPBTConfirmFragment> implements JPEventObserver {

    BTInfoBean info;

    public void setInfo(BTInfoBean info) {
        this.info = info;
    }

    void refreshView() {
        if (this.view == null) {
            return;
        }
        final BTInfoBean saveInfo = info;
        if (saveInfo == null) {
            PayLogger.error("BT confirm data source is null");
            return;
        }
        BTBankCardBean targetCard = saveInfo.getSelectedCard();
        // With no selected card the three fields come from the masked info and are editable only
        // when face and SMS verification is on.
        if (targetCard == null) {
            this.view.showInfo(saveInfo, saveInfo.isVerifyFaceAndSms());
        } else {
            this.view.showCard(targetCard);
            // The arrow only appears when there are at least two cards to pick from.
            this.view.showArrow(hasMultipleCards());
        }
    }

    boolean hasMultipleCards() {
        // A null list, an empty list or a single card all give false; info must already be set or
        // this throws.
        return info.cards != null && info.cards.size() > 1;
    }

    /**
     * 关闭页面
     */
    void requestClose() {
        JPEventManager.post(new JPEvent(65536, JPPBTConfirmFragment.class.getName()));
    }

    /**
     * 打开协议
     */
    void openProtocol() {
        // Nothing is posted when the info, its uris or the protocol url is missing or empty.
        if (info != null && info.uris != null && !TextUtils.isEmpty(info.uris.btProtocolUrl)) {
            final JPPBrowserBean browserBean = new JPPBrowserBean(info.uris.btProtocolUrl, false);
            JPEventManager.post(new JPEvent(65538, JPPBTConfirmFragment.class.getName(), browserBean));
        }
    }

    /**
     * 打开银行卡列表
     */
    void openBankcardList() {
        JPEventManager.post(new JPEvent(161, JPPBTConfirmFragment.class.getName()));
    }

    /**
     * 提交
     */
    void submit() {
        if (view != null && info != null) {
            final Context context = view.getContext();
            if (context != null) {
                final String nameInput = view.getInputName();
                final String identityInput = view.getInputIdentity();
                final String mobileInput = view.getInputMobile();

                // Without verification the inputs are sent unchecked; the fragment has filled them
                // with masked values and disabled them in that case.
                if (info.isVerifyFaceAndSms()) {
                    //有认证过程
                    if (!Validator.isValidName(nameInput)) {
                        JPToast.makeText(context, R.string.jpp_bt_confirm_name_err, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Checks run in order and stop at the first failure, so only one error toast
                    // shows per tap.
                    if (!Validator.isValidIdentity(identityInput)) {
                        JPToast.makeText(context, R.string.jpp_bt_confirm_identity_err, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!Validator.isValidMobile(mobileInput)) {
                        JPToast.makeText(context, R.string.jpp_bt_confirm_mobile_err, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Event id 160 carries the trimmed inputs to whichever observer handles it.
                JPEventManager.post(new JPPBTConfirmEvent(JPPBTConfirmFragment.class.getName(), nameInput, identityInput, mobileInput));
            }
        }
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // Returns true only for id 162 with a BTBankCardBean payload, as
        // BTBankCardPresenter.selectCard posts it, and false for every other event.
        if (event.id == 162 && event.data instanceof BTBankCardBean) {
            final BTBankCardBean card = (BTBankCardBean) event.data;
            // Storing only the id lets getSelectedCard resolve the card; info and view must be
            // non-null here or this throws.
            info.selectedCardId = card.id;
            view.showCard(info.getSelectedCard());
            return true;
        }
        return false;
    }
}
