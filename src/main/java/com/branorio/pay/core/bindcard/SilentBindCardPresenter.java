/*
 * Drives JPPSilentBindCardFragment. setActiveInfo and setBindTip must run before applyActiveInfo,
 * which sets the title and turns on only the card and phone inputs the active info asks for.
 * submitSilentBind reads phone and card back from the fragment and posts them as event 150.
 * postCancelEvent posts event 65536 with no data.
 */
package com.branorio.pay.core.bindcard;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.ActiveInfo;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

public class SilentBindCardPresenter extends BasePresenter2<JPPSilentBindCardFragment> {
    protected ActiveInfo activeInfo;

    protected String bindTip;

    public void setActiveInfo(ActiveInfo activeInfo) {
        this.activeInfo = activeInfo;
    }

    public void setBindTip(String bindTip) {
        this.bindTip = bindTip;
    }

    /**
     * 添加激活参数
     */
    public void applyActiveInfo() {

        // activeInfo is read without a null check, so it must be set first. The title changes only
        // when non-empty.
        if (!TextUtils.isEmpty(activeInfo.title)) {
            view.setTitle(activeInfo.title);
        }
        if (activeInfo.checkCard) {
            view.setupCardInput(activeInfo.cardTips, activeInfo.cardHint, activeInfo.cardLimit);
        }
        if (activeInfo.checkPhone) {
            view.setupPhoneInput(activeInfo.phoneTips, activeInfo.phoneHint, activeInfo.phoneLimit);
        }
        // Always applied, so the bottom text is set to null when no bind tip was given.
        view.setBottomDesc(bindTip);
    }

    /**
     * 发送数据
     */
    public void submitSilentBind() {
        JPPSilentBindCardInfoBean bean = new JPPSilentBindCardInfoBean();
        // The values come straight from the fragment's inputs, with no checks here.
        bean.phone = view.getPhone();
        bean.card = view.getCardNumber();

        JPEventManager.<JPPSilentBindCardInfoBean>post(
                new JPEvent(
                        150,
                        JPPSilentBindCardFragment.class.getName(),
                        bean
                )
        );
    }

    /**
     * 返回上一个页面
     */
    public void postCancelEvent() {
        JPEventManager.<Void>post(
                new JPEvent(
                        65536,
                        JPPSilentBindCardFragment.class.getName()
                )
        );
    }
}
