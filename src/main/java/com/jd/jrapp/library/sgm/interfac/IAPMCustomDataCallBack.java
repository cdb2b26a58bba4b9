package com.jd.jrapp.library.sgm.interfac;

import java.util.Map;

/**
 * Extra data the app adds to the APM reports.
 */
public interface IAPMCustomDataCallBack {
    Map<String, String> customData();
}
