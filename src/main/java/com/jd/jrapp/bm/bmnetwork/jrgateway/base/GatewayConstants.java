package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

/**
 * Values passed as typeErrCode to onError, telling a gateway business error apart from a network
 * or HTTP failure.
 */
public interface GatewayConstants {
    /**
     * 网关返回的错误
     */
    int TYPE_GATEWAY_ERROR = 1;

    /**
     * 网络失败时的错误码
     */
    int TYPE_FAILURE = 2;

}
