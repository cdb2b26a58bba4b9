/*
 * Callback that notifySecurityReady invokes on the stored security singleton.
 */
package com.jd.jrapp.security;

/**
 * 安全控件的回调
 */
public interface SecurityCallback {
    void onSecurityReady();
}
