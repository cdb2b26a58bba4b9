/*
 * Sends JSON bodies by synchronous POST through one shared OkHttpClient and lets callers cancel
 * calls by URL. post2 tags each request with its own URL, and cancelCalls compares that tag
 * against both the queued and the running calls of the client's dispatcher, so passing the same
 * URL string stops that request.
 */
package com.fenrelin.utils.b;

import com.jd.jrapp.library.sgm.network.okhttp.OkHttp3Hook;
import com.fenrelin.utils.Logger2;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpHelper {

    private static final String TAG = "HttpHelper";

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    /**
     * A single client serves every call, so all calls share its connection pool and dispatcher;
     * cancelCalls depends on this to find requests started by post2. The builder first goes
     * through the hook's newBuilder and is cast back, so the timeouts are set on the builder it
     * returns.
     */
    private static OkHttpClient client = ((OkHttpClient.Builder) OkHttp3Hook.newBuilder(new OkHttpClient.Builder()))
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    public static String post2(String url, String paramsJson, boolean debug) {

        Headers headers = new Headers.Builder()
                .add("Accept", "application/json")
                .add("Content-type", "application/json;charset=utf-8")
                .build();
        RequestBody body = RequestBody.create(JSON_TYPE, paramsJson);
        Request request = new Request.Builder()
                .url(url)
                .tag(url)
                .headers(headers)
                .post(body)
                .build();

        try {
            if (debug) {
                Logger2.logError(TAG, "---- request url:" + url + " ,params : " + paramsJson);
            }
            // execute blocks the calling thread until a response arrives or a timeout expires, so
            // post2 belongs on a background thread.
            Response response = client.newCall(request).execute();//同步调用,返回Response,会抛出IO异常
            if (response.isSuccessful()) {
                String result = response.body().string();
                if (debug) {
                    Logger2.logError(TAG, "---- response url:" + url + " ,result : " + result);
                }
                return result;
            }
            response.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // null covers both a non-2xx status and an IOException, including a call cancelled through
        // cancelCalls, so callers cannot tell these cases apart.
        return null;
    }

    public static void cancelCalls(String tag) {
        try {
            for (Call call : client.dispatcher().queuedCalls()) {
                if (call.request().tag().equals(tag)) {
                    Logger2.logError(TAG, "cancel1:" + call.request().tag());
                    call.cancel();
                }
            }
            for (Call call : client.dispatcher().runningCalls()) {
                if (call.request().tag().equals(tag)) {
                    Logger2.logError(TAG, "cancel2:" + call.request().tag());
                    call.cancel();
                }
            }
        } catch (Throwable e){}
    }

}
