/*
 * Sends one batch of report text through the app's network client and turns the server reply into
 * ReportCallback calls. Before sending, it counts the events in the body. It then moves between
 * the plain and encrypted collect endpoints according to QidianConfig.encryptMode. For the
 * encrypted endpoint it gzips and AES-encodes the body and adds a marker header. The request runs
 * asynchronously. Success is reported only when the reply JSON has resultCode 0, and every other
 * reply ends in onError. setUrl, setTag and stop do nothing in this class.
 */
package com.jd.jr.autodata.network.upload;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jr.autodata.Utils.AESUtils2;
import com.jd.jr.autodata.Utils.GzipUtils;
import com.jd.jr.autodata.core.logger.Logger2;
import com.jd.jr.autodata.qidian.report.ReportDispatcher;
import com.jd.jrapp.library.network.NetworkClient;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.JRRequest;
import com.jd.jrapp.library.libnetworkbase.Response2;
import com.jd.jrapp.library.libnetworkbase.body.JsonBody;

import java.io.IOException;

import org.json.JSONObject;

public class QidianUploader implements Uploader {


    @Override
    public void setUrl(String url) {

    }

    @Override
    public void setTag(String tag) {

    }

    @Override
    public void upload(final Context context, String url, final String body, final ReportCallback reportCallback) {
        try {
            Logger2.d("request url qidian:" + url, new Object[0]);
            Logger2.d("request body qidian:" + body, new Object[0]);
            // Counted before any URL rewrite, so the check sees the caller's URL. This count is
            // also the reportNum later passed to onSuccess.
            final int reportCount = countReported(url, body);
            JRRequest.Builder builder = new JRRequest.Builder();
            String requestBody;
            // In mode "1" the alternate plain URL is redirected to the encrypted endpoint. With
            // default properties npvuvAltUrl and npvuvUrl hold the same text, so plain collect
            // uploads take this path too.
            if (QidianConfig.npvuvAltUrl.equals(url) && "1".equals(QidianConfig.encryptMode)) {
                url = QidianConfig.npvuvEnUrl;
            }
            if (QidianConfig.npvuvEnUrl.equals(url) && "1".equals(QidianConfig.encryptMode)) {
                // Gzip first, then AES with Base64 output. If this yields an empty string, the raw
                // body goes to the encrypted URL without the qd-encrypted header.
                requestBody = AESUtils2.encryptToBase64(GzipUtils.compress(body));
                if (!TextUtils.isEmpty(requestBody)) {
                    builder.addHeader("qd-encrypted", "v2");
                } else {
                    requestBody = body;
                }
            } else {
                // Mode "0" sends a request aimed at the encrypted endpoint to the plain alternate
                // URL instead. Any other mode leaves the URL as given and sends the body
                // unchanged.
                if (QidianConfig.npvuvEnUrl.equals(url) && "0".equals(QidianConfig.encryptMode)) {
                    url = QidianConfig.npvuvAltUrl;
                }
                requestBody = body;
            }
            builder.url(url);
            builder.setBody(new JsonBody(requestBody));
            final Callback2 callback = new Callback2() {
                @Override
                public void onFailure(Cancelable call, int resultCode, String errorMsg, Exception exception) {
                    if (reportCallback != null) {
                        reportCallback.onError(resultCode, exception, resultCode);
                    }
                }

                @Override
                public void onResponse(Cancelable call, Response2 httpResponse) throws IOException {
                    try {
                        // A null response, a missing body, empty text, a non-zero or absent
                        // resultCode (optInt falls back to -1) and any parse error all end in
                        // onError(0, null, 0).
                        if (httpResponse == null) {
                            if (reportCallback != null) {
                                reportCallback.onError(0, null, 0);
                            }
                            return;
                        }

                        if (httpResponse.getBodyMessage() == null) {
                            if (reportCallback != null) {
                                reportCallback.onError(0, null, 0);
                            }
                            return;
                        }
                        String httpResult = httpResponse.getBodyMessage().string();
                        if (!TextUtils.isEmpty(httpResult)) {
                            JSONObject resultObject = new JSONObject(httpResult);
                            int resultCd = resultObject.optInt("resultCode", -1);
                            // Only an explicit resultCode of 0 counts as success. For example, a
                            // reply of {"resultCode":0} for a three-event batch calls onSuccess
                            // with reportNum 3.
                            if (resultCd == 0) {
                                if (reportCallback != null) {
                                    Logger2.d("----上报成功率：接口返回成功数：" + reportCount, new Object[0]);
                                    reportCallback.onSuccess(0, resultObject, reportCount);
                                }
                            } else {
                                if (reportCallback != null) {
                                    reportCallback.onError(0, null, 0);
                                }
                            }
                        } else {
                            if (reportCallback != null) {
                                reportCallback.onError(0, null, 0);
                            }
                        }
                    } catch (Exception ex) {
                        if (reportCallback != null) {
                            reportCallback.onError(0, null, 0);
                        }
                    }
                }
            };
            // A null context throws here. The outer catch then handles it, and no callback is
            // made.
            NetworkClient client = new NetworkClient(context.getApplicationContext());
            client.enqueue(builder.build(), callback);
        } catch (Exception e) {
            // Errors while building or queuing the request are only logged, and reportCallback is
            // never invoked for them.
            Logger2.e(e, "", "");
        }
    }

    @Override
    public void stop() {

    }

    /**
     * 根据上报地址与上报数据获取本次上报数量
     */
    private int countReported(String url, String body) {
        // Returns 0 for an empty body or URL, or for any URL other than npvuvUrl; such uploads are
        // not added to the dispatcher total.
        int count = 0;
        try {
            if (TextUtils.isEmpty(body) || TextUtils.isEmpty(url)) {
                return 0;
            }
            if (QidianConfig.npvuvUrl.equals(url)) {
                // Events are separated by the literal $:$, so a$:$b$:$c gives a count of 3.
                String[] eventObj = body.split("\\$:\\$");
                if (eventObj != null) {
                    count = eventObj.length;
                }
            }
            if (count > 0) {
                ReportDispatcher.getInstance().addReportCount(count);
                Logger2.d("----上报成功率：接口上报数量：" + count + "\n" + body, new Object[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }
}
