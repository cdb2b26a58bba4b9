package com.jd.jrapp.library.sgm.interfac;

/**
 * Told of each crash the APM caught (its stack text).
 */
public interface IAPMCrashCallBack {
    void onCrash(String stack);
}
