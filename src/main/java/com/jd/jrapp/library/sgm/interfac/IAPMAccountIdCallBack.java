package com.jd.jrapp.library.sgm.interfac;

/**
 * Gives the APM reports the current accountId.
 */
public interface IAPMAccountIdCallBack {
    String accountId();
}
