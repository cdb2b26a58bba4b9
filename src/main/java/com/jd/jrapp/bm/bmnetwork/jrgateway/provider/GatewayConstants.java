/*
 * Shared constants for the gateway code: a log tag, status codes, priority, type and timeout
 * numbers, and user-facing network error messages. GatewayProvider, GatewayFacade and
 * GatewayProcessorBase get them by implementing this interface.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.provider;

public interface GatewayConstants {
    String LOG_TAG = "JR-HTTP";
    String CONFIG_TAG = "JDJRAppConfig";
    int STATUS_SUCCESS = 0;
    int STATUS_RETRY = 3;
    int STATUS_FAILED = 6;
    int STATUS_CANCELLED = 8;
    int STATUS_OFFLINE = 9;
    int STATUS_UNKNOWN = -1;
    int STATUS_ERROR = 4;
    int PRIORITY_LOW = 100;
    int PRIORITY_NORMAL = 101;
    /**
     * Has the same value as PRIORITY_LOW, so a comparison cannot tell the two apart.
     */
    int PRIORITY_DEFAULT = 100;
    int PRIORITY_HIGH = 200;
    int PRIORITY_URGENT = 300;
    int TYPE_SYNC = 400;
    int TYPE_ASYNC = 500;
    int TYPE_STREAM = 600;
    int TIMEOUT_SHORT = 700;
    int READ_TIMEOUT_MS = 800;
    int MAX_RETRY_COUNT = 3;
    int CONNECT_TIMEOUT_MS = 3000;
    String MSG_NETWORK_BUSY = "网络繁忙，请稍后再试";
    String MSG_RETRY_LATER = "Aoh,网络不给力,再试试~";
    String MSG_POOR_CONNECTION = "连接似乎有问题，请检查手机网络";
    String MSG_SYSTEM_BUSY = "系统开小差了，请稍后再试~";
    String MSG_UNSAFE_NETWORK = "您当前网络环境可能存在风险，\n请切换其他网络后尝试~";
}
