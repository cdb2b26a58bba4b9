package com.branorio.common.bury.net.sender;

import android.content.Context;

import com.branorio.common.bury.config.BuryConstants;
import com.branorio.common.bury.log.BuryDataStore;
import com.branorio.common.bury.log.BuryLogger;
import com.branorio.common.bury.net.ErrorInfo;
import com.branorio.common.bury.request.BuryRequestParam;
import com.branorio.common.bury.util.NetworkUtils2;
import com.branorio.sdk.thread.ThreadPoolUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends bury reports (JSON, POST) to the bury server on a worker thread. A report that cannot be
 * sent is saved in the bury file ({@link BuryDataStore#saveBury}); a saved one that goes through is
 * removed from it ({@link BuryDataStore#removeBury}).
 * <p>
 * Setting: the system property {@value #URL_PROPERTY} (default {@link BuryConstants#adUrl}).
 */
public class BuryNetSender {

    public static final String URL_PROPERTY = "branorio.bury.url";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .build();

    public static String getUrl() {
        return System.getProperty(URL_PROPERTY, BuryConstants.adUrl);
    }

    /**
     * A new report; kept in the bury file when sending fails.
     */
    public void send(final Context context, final String json) {
        final Context app = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        ThreadPoolUtil.getWorkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ErrorInfo error = post(json);
                if (error != null && app != null) {
                    BuryLogger.logErrorWithTag(BuryLogger.tag, "send failed " + error.getErrorCode() + " " + error.getMessage());
                    new BuryDataStore().saveBury(app, json);
                }
            }
        });
    }

    /**
     * A report from the bury file; removed from it once sent.
     */
    public void sendBury(final Context context, final String json, final ArrayList<BuryRequestParam> stored) {
        final Context app = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        ThreadPoolUtil.getWorkThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                ErrorInfo error = post(json);
                if (error == null && app != null) {
                    synchronized (BuryNetSender.class) {
                        new BuryDataStore().removeBury(app, json, stored);
                    }
                }
            }
        });
    }

    /**
     * Posts the report; null when the server took it, else what went wrong.
     */
    public ErrorInfo post(String json) {
        Request request = new Request.Builder().url(getUrl()).post(RequestBody.create(JSON, json)).build();
        try (Response response = CLIENT.newCall(request).execute()) {
            if (response.isSuccessful()) {
                return null;
            }
            ErrorInfo info = new ErrorInfo();
            info.setErrorCode(String.valueOf(response.code()));
            info.setMessage(BuryConstants.requestFailedMessage);
            return info;
        } catch (IOException e) {
            return NetworkUtils2.toErrorInfo(e);
        } catch (RuntimeException e) {
            ErrorInfo info = new ErrorInfo();
            info.setMessage(String.valueOf(e.getMessage()));
            return info;
        }
    }
}
