/*
 * Contract for sending a report body to a URL, with the result delivered later through a
 * ReportCallback.
 */
package com.jd.jr.autodata.network.upload;

import android.content.Context;

public interface Uploader {

    void setUrl(String url);

    void setTag(String tag);

    void upload(Context context, String url, String body, ReportCallback reportCallback);

    void stop();


}
