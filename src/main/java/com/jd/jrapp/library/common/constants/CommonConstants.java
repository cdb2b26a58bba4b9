/*
 * Shared constants for cross-module requests: three int request modes, ActionKeys strings that
 * name actions, ExtraKeys strings that name extras and result fields, and MethodNames strings that
 * name callable methods. Every member is a compile-time String or int constant. Java inlines such
 * values into the code that uses them at build time, so changing one means recompiling its
 * callers.
 */
package com.jd.jrapp.library.common.constants;

/**
 * 聚合接口常量
 */
public class CommonConstants {
    //外部请求方式
    public static final int MODE_FORWARD = 1;//xml页面跳转
    //分享
    public static final int MODE_SHARE = 2;
    //主动调起本地页面
    public static final int MODE_PAGE = 3;

    /**
     * 关于动作的Key
     */
    public static class ActionKeys {
        //外部请求码
        public static final String PAY_CODE = "pay_code";
        // 其它Module启动 核心交易链接
        public static final String START_FORWARD_BEAN = "start_forwardbean";//跳转xml
        /**
         * ActionKeys.START_FORWARD_BEAN and MethodNames.START_FORWARD_BEAN share a simple name but
         * hold different strings, so code must name the nested class to get the right one.
         */
        public static final String START_SHARED = "start_shared";//主动调起xml
        //权限请求
        public static final String REQUEST_PERMISSION = "request_permission";

    }

    /**
     * 关于参数的Key
     */
    public static class ExtraKeys {
        //通用参数
        public static final String PARAM1 = "param1";
        /**
         * PARAM2 to PARAM5 continue the numbered generic slots, and their values differ only in
         * the last digit.
         */
        public static final String PARAM2 = "param2";
        public static final String PARAM3 = "param3";
        public static final String PARAM4 = "param4";
        public static final String PARAM5 = "param5";

        //对外跳转
        public static final String RESULT = "result";
        /**
         * 回传参数key
         */
        public static final String RESULT_DATA = "result_data";//请求结果
        /**
         * 请求结果回传
         */
        public static final String KEY_MESSENGER = "key_messenger";
        /**
         * 请求结果码，在Messenger结果中使用
         */
        public static final String KEY_RESULT_CODE = "key_result_code";
        /**
         * 请求码，调起对应的模块码
         */
        public static final String KEY_REQUEST_CODE = "key_request_code";
        /**
         * 执行代码
         */
        public static final String KEY_UI_HANDLE_CODE = "key_ui_handle_code";
    }

    /**
     * 方法名
     */
    public static class MethodNames {

        //获取渠道ID
        public static final String GET_CHANNEL_ID = "getChannelId";
        //xml页面跳转
        public static final String START_FORWARD_BEAN = "startForwardBean";


        //登录是否成功，监听方法名字
        public static final String METHOD_IS_LOGIN = "METHOD_isLogin";
        /**
         * The token and user-refresh names sit in the login group; like most names here, each
         * value is METHOD_ plus the method name.
         */
        public static final String METHOD_GET_TOKEN = "METHOD_getToken";
        public static final String METHOD_REFRESH_USER = "METHOD_refreshUser";
        //设备信息
        public static final String METHOD_GET_DEVICE_INFO = "METHOD_getDeviceInfo";

        //定位
        public static final String METHOD_GET_LOCATION = "METHOD_getLocation";

        //埋点
        public static final String METHOD_TRACK_EVENT = "METHOD_trackEvent";
        /**
         * Page PV reporting belongs to the tracking group, alongside METHOD_TRACK_EVENT.
         */
        public static final String METHOD_REPORT_PAGE_PV = "METHOD_reportPagePV";

        //分享面板
        public static final String METHOD_OPEN_SHARE_PANNEL = "METHOD_openSharePannel";

        //重新登录
        public static final String METHOD_RELOGIN = "METHOD_relogin";

        //跳转到首页
        public static final String METHOD_GOTO_HOME_PAGE = "METHOD_gotoHomePage";

        //获取用户信息
        public static final String METHOD_GET_USER_INFO = "METHOD_getUserInfo";

        // 获取投放渠道
        public static final String METHOD_GET_ENTRANCE_CODE = "METHOD_getEntranceCode";

        // 拼接投放渠道
        public static final String METHOD_APPEND_ENTRANCE_CODE = "METHOD_appendEntranceCode";

        //获取广告Banner图
        public static final String METHOD_GET_AD_BANNER_DATA = "METHOD_getADBannerData";

        //跳转支付页面
        public static final String METHOD_GO_PAY = "METHOD_goPay";

        //跳转登录页
        public static final String METHOD_GO_LOGIN = "METHOD_goLogin";

        /**
         * Follows the same METHOD_ pattern, and the JDMA segment stays upper case in the value.
         */
        public static final String METHOD_GET_JDMA_INIT_COMMON_INFO = "METHOD_getJDMAInitCommonInfo";

        //获取A2
        public static final String METHOD_GET_A2 = "METHOD_getA2";

        //获取UA
        public static final String METHOD_GET_USER_AGENT = "METHOD_getUserAgent";

        //获取当前定位
        public static final String METHOD_GET_CURRENT_LOCATION = "METHOD_getCurrentLocation";

        /**
         * Differs from METHOD_TRACK_EVENT only by the QD_ segment, so the two strings never match
         * each other.
         */
        public static final String METHOD_QD_TRACK_EVENT = "METHOD_QD_trackEvent";

        /**
         * Not the same key as ActionKeys.REQUEST_PERMISSION, whose value is request_permission;
         * the two live in separate nested classes.
         */
        public static final String METHOD_REQUEST_PERMISSION = "METHOD_requestPermission";

        /**
         * The query counterpart to METHOD_REQUEST_PERMISSION.
         */
        public static final String METHOD_HAS_PERMISSION = "METHOD_hasPermission";
    }


}
