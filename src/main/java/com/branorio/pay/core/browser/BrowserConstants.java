/*
 * Shared constants for the browser screen: activity request and result codes, the result extra
 * key, close types and the data-load type.
 */
package com.branorio.pay.core.browser;

public class BrowserConstants {
    /**
     * JPPBrowserFragment.onActivityResult only acts on the pairs REQUEST_PAY with RESULT_PAY_OK
     * and REQUEST_BIND with RESULT_BIND.
     */
    public static final int REQUEST_PAY = 1000;

    public static final int RESULT_PAY_OK = 2000;
    /**
     * Extra name under which that result string is read from the returned Intent.
     */
    public static final String RESULT_KEY = "jdpay_Result";
    public static final int REQUEST_BIND = 100;
    public static final int RESULT_BIND = 1024;
    public static final int REQUEST_ERROR = 1005;

    /* H5关闭类型 */
    /* 关闭当前H5 */
    public static final String CLOSE_NORMAL = "0";
    /* 关闭sdk并将支付结果返回 */
    public static final String CLOSE_SDK_WITH_PAY_RESULT = "1";
    /* 关闭sdk */
    public static final String CLOSE_SDK = "2";
    public static final String CLOSE_AND_REFRESH = "3";
    /* 一键绑卡并支付 */
    public static final String QUICK_BIND_AND_PAY = "5";

    /**
     * Compared against JPPBrowserBean.type to decide how the uri is loaded.
     */
    public static final String TYPE_DATA = "DATA";


    public static final String CALLBACK_PARAM_KEY = "callbackParam";
}
