/*
 * Receives the outcome of one upload, with the number of events counted as sent passed in
 * reportNum.
 */
package com.jd.jr.autodata.network.upload;

import org.json.JSONObject;

public interface ReportCallback {

    void onSuccess(int errorCode, JSONObject response, int reportNum);

    void onError(int errorCode, Throwable e, int reportNum);

}
