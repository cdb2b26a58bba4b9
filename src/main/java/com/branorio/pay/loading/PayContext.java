/*
 * Loading contract implemented here by JPPBaseActivity and BasePayFlow.
 */
package com.branorio.pay.loading;

/**
 * description: 页面加载等待的通用接口
 */
public interface PayContext {

    void showLoading();

    void hideLoading();
}
