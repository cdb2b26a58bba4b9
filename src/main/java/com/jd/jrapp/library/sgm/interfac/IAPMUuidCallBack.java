package com.jd.jrapp.library.sgm.interfac;

/**
 * Gives the APM reports the current uuid.
 */
public interface IAPMUuidCallBack {
    String uuid();
}
