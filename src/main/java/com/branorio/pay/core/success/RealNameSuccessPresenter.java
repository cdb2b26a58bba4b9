/*
 * Fills JPPRealNameSuccessFragment from a UiInfoBean and a brand: the status text, the decrypted
 * real name prefixed by authDesc, and the brand, each only when non-empty. notifyNext posts event
 * 258 tagged with the fragment's class name.
 */
package com.branorio.pay.core.success;

import android.text.TextUtils;

import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.v2.lib.encryption.AES;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;

/**
 * 实名操作结果逻辑
 */
public class RealNameSuccessPresenter extends BasePresenter2<JPPRealNameSuccessFragment> {

    protected String brand;

    protected UiInfoBean uiInfo;

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setUiInfo(UiInfoBean uiInfo){
        this.uiInfo = uiInfo;
    }

    public void renderRealName(){
        // With no uiInfo the error is logged and nothing renders. The host is used without a
        // check, so it must already be set, as it is from onCreate.
        if (null == uiInfo) {
            PayLogger.error("dataSource == null");
            return;
        }

        //渲染审核认证信息
        if (!TextUtils.isEmpty(uiInfo.authStatusDesc)) {
            host.setStatusDesc(uiInfo.authStatusDesc);
        }
        //渲染授权
        if (!TextUtils.isEmpty(uiInfo.authDesc) && !TextUtils.isEmpty(uiInfo.encryptedRealName)) {
            final String authName = AES.decryptToString("<AES_KEY>", uiInfo.encryptedRealName);
            // An empty decryption result is logged and the auth line is left unwritten, rather
            // than showing authDesc alone.
            if (TextUtils.isEmpty(authName)) {
                PayLogger.error("authName decrypt error");
            } else {
                host.setAuthName(uiInfo.authDesc + authName);
            }
        }

        //渲染品牌
        if (!TextUtils.isEmpty(brand)) {
            host.setBrand(brand);
        }
    }


    public void notifyNext() {
        JPEventManager.post(new JPEvent(258, JPPRealNameSuccessFragment.class.getName()));
    }
}
