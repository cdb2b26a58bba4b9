package com.branorio.pay.widget.webview;

import com.branorio.pay.core.browser.JPPBrowserPayParamBean;

/**
 * JsView接口 在其实现类控制JsFunction.class的行为 (JS控制native行为)
 */
public interface IJsView {

    // 关闭页面
    void doFinish(String payResultInfo);

    // 支付
    void doPay(JPPBrowserPayParamBean param);

    // 网页跳转
    void doFront(JPPBrowserPayParamBean param);

    // 返回支付结果
    void sendPayResult(String responseCode, String responseMess, String resultData);

    // 返回IC支付结果
    void iCPayResult(String result);

    // 返回快捷支付转银行卡结果
    void quickToCardResult(String result);
}
