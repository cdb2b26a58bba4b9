/*
 * Shared string constants for payment results: three negative error codes kept as strings, a
 * user-facing retry message, and status tags for pay, verify, query, real-name and password-free
 * outcomes. Because every value is a String rather than an int, a result code has to be compared
 * with equals, not with ==.
 */
package com.branorio.pay.core.bean;

public interface PayResultConstants {
    /**
     * 错误码 -1000
     */
    String ERROR_CODE_1000 = "-1000";
    /**
     * 错误码 -1001
     */
    String ERROR_CODE_1001 = "-1001";
    /**
     * 错误码 -1003
     */
    String ERROR_CODE_1003 = "-1003";
    /**
     * This is display text rather than a code, so it is meant to be shown to the user rather than
     * compared.
     */
    String RETRY_MESSAGE = "系统异常~请稍后重试~";
    /**
     * 订单部分支付成功
     */
    String PARTIAL_SUCCESS = "JDP_PAY_PARTIAL_SUCCESS";
    /**
     * 订单支付成功
     */
    String PAY_SUCCESS = "JDP_PAY_SUCCESS";
    /**
     * 订单支付失败
     */
    String PAY_FAIL = "JDP_PAY_FAIL";
    /**
     * 订单支付取消
     */
    String PAY_CANCEL = "JDP_PAY_CANCEL";
    /**
     * 验证成功
     */
    String VERIFY_SUCCESS = "JDP_VERIFY_SUCCESS";
    /**
     * 验证失败
     */
    String VERIFY_FAILURE = "JDP_VERIFY_FAILURE";
    /**
     * 验证取消
     */
    String VERIFY_CANCEL = "JDP_VERIFY_CANCEL";
    /**
     * 查询成功
     */
    String QUERY_SUCCESS = "JDP_QUERY_SUCCESS";
    /**
     * 查询失败
     */
    String QUERY_FAIL = "JDP_QUERY_FAIL";
    /**
     * 实名成功
     */
    String REAL_NAME_SUCCESS = "REAL_NAME_SUCCESS";
    /**
     * 免密支付
     */
    String PAY_TYPE_FREE_PASSWORD = "JDP_PAY_TYPE_FREE_PASSWORD";
}
