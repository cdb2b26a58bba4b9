/*
 * Fills JPPPaySuccessResultFragment from a UiInfoBean and a brand string, and turns the page's
 * clicks into events. renderResult skips every field that is empty, so the matching view keeps its
 * layout state. confirmDone posts event 258, and openFeedback posts event 65538 with a browser
 * bean for the feedback URL.
 */
package com.branorio.pay.core.success;

import android.text.TextUtils;

import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

/**
 * 支付成功结果页逻辑
 */
public class PaySuccessResultPresenter extends BasePresenter2<JPPPaySuccessResultFragment> {

    protected String brand;

    protected UiInfoBean uiInfo;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setUiInfo(UiInfoBean uiInfo){
        this.uiInfo = uiInfo;
    }

    public void renderResult(){
        // Draws nothing until both the host and uiInfo are present.
        if (null == host) {
            return;
        }
        if (uiInfo == null){
            return;
        }
        //渲染按钮
        if (null != uiInfo.setInfo && !TextUtils.isEmpty(uiInfo.setInfo.btnText) && uiInfo.isGuide) {
            host.setDoneText(uiInfo.setInfo.btnText);
        }
        //渲染授权账户、真实姓名

        //授权描述 + 人名
        if (!TextUtils.isEmpty(uiInfo.authDesc) && !TextUtils.isEmpty(uiInfo.encryptedRealName)) {
            // The real name arrives encrypted and is decrypted with AES before being appended to
            // authDesc; if decryption gives an empty result, the auth line is not written.
            final String authName = AES.decryptToString("<AES_KEY>", uiInfo.encryptedRealName);
            if (!TextUtils.isEmpty(authName)) {
                host.setAuthName(uiInfo.authDesc + authName);
            }
        }

        if (!TextUtils.isEmpty(uiInfo.orderPayDesc)) {
            host.setDesc(uiInfo.orderPayDesc);
        }

        if (!TextUtils.isEmpty(uiInfo.amount)) {
            host.setAmount(uiInfo.amount);
        }
        //渲染商品列表
        if (null != uiInfo.goods && !uiInfo.goods.isEmpty()) {
            // The list is built only when there is at least one goods entry, so an empty list
            // never creates an adapter.
            host.setGoods(uiInfo.goods);
        }

        //渲染品牌
        if (!TextUtils.isEmpty(brand)) {
            host.setBrand(brand);
        }
    }


    public void confirmDone() {
        JPEventManager.post(new JPEvent(258, JPPPaySuccessResultFragment.class.getName()));
    }

    public void openFeedback() {
        // Nothing is posted when there is no uiInfo or no feedback URL.
        if (null == uiInfo || TextUtils.isEmpty(uiInfo.feedbackUrl)) {
            return;
        }
        // 打开反馈页
        JPPBrowserBean browserBean = new JPPBrowserBean(uiInfo.feedbackUrl, false);
        JPEventManager.post(new JPEvent(65538, JPPPaySuccessResultFragment.class.getName(), browserBean));

    }

}
