/*
 * Holds shared constants for the bury package: an endpoint address, the platform name, user-facing
 * network error messages, the network-failure event id and type, and a cap on locally stored
 * events.
 */
package com.branorio.common.bury.config;

public class BuryConstants {
    public static final String adUrl = "https://bury.example/qp/ad";

    public static final String reservedValue = "9%58/yz";

    //平台信息
    public static final String platform = "Android";

    /**
     * NetworkUtils2.toErrorInfo uses this for a SocketException that is not a ConnectException.
     */
    public static final String networkErrorMessage = "网络异常,请稍后重试";
    public static final String timeoutMessage = "网络连接超时";
    public static final String requestFailedMessage = "请求失败，请检查您的网络";
    public static final String noNetworkMessage = "无网络连接，请检查您的网络";

    //埋点 网络超时事件 ID
    public static final String netFailEventId = "BURY_NET_NET_FAIL_EVENT_ID";
    //埋点 网络超时事件类型
    public static final String netFailEventType = "1";

    //存储本地埋点最大条数
    public static final int maxCount = 50;


}
