/*
 * Holds the push library's shared state in one instance. It keeps the server endpoints, a single
 * worker that runs report tasks one at a time in submission order, the vendor tokens written by
 * the channel checks, and a bounded cache of clicked message ids. handlePushMessage turns a
 * clicked message into a view intent aimed only at this app.
 */
package com.jd.jrapp.push.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.LruCache;

import com.jd.jrapp.push.PushMessageInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The push server's addresses, the vendor tokens got so far, the clicked message ids, and the
 * opening of a clicked message: it becomes a jddpush://push link that the app's push screen
 * (PushReceiverActivity) reads with URLParse.
 */
public class PushApiClient {
    /**
     * Each endpoint is built from the push.baseUrl system property when set, else from the default
     * host, with its own path appended.
     */
    public static String collectTokenPinUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/collectTokenPin1";
    public static String pushClickTaskbarUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/pushClickTaskbar1";
    public static String pushSystemSwitchUrl = System.getProperty("push.baseUrl", "https://ms.push.example") + "/gw/generic/base/na/m/pushSystemSwitch";

    private static final PushApiClient INSTANCE = new PushApiClient();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * At most 100 ids are kept; adding more evicts the least recently used.
     */
    private final LruCache<String, String> clickCache = new LruCache<>(100);
    /**
     * Tokens start empty and are written by other classes of the package. They are volatile, so a
     * read on any thread sees the last write.
     */
    volatile String oppoToken = "";
    volatile String xiaomiToken = "";
    volatile String huaweiToken = "";
    volatile String meizuToken = "";

    public static PushApiClient getInstance() {
        return INSTANCE;
    }

    public void submit(Runnable task) {
        executor.execute(task);
    }

    public String getOppoToken() {
        return oppoToken;
    }

    public String getXiaomiToken() {
        return xiaomiToken;
    }

    public String getHuaweiToken() {
        return huaweiToken;
    }

    public String getMeizuToken() {
        return meizuToken;
    }

    /** Message ids already clicked (pushMsgId to the click time). */
    public LruCache<String, String> getClickCache() {
        return clickCache;
    }

    /** Opens the app's push screen with the message as a jddpush://push link. */
    public static void handlePushMessage(Context context, PushMessageInfo info) {
        if (context == null || info == null) {
            return;
        }
        Uri.Builder b = new Uri.Builder().scheme("jddpush").authority("push");
        b.appendQueryParameter("id", info.id);
        b.appendQueryParameter("jumpType", String.valueOf(info.jumpType));
        if (!TextUtils.isEmpty(info.jumpUrl)) {
            b.appendQueryParameter("jumpUrl", info.jumpUrl);
        }
        if (!TextUtils.isEmpty(info.pId)) {
            b.appendQueryParameter("pId", info.pId);
        }
        if (!TextUtils.isEmpty(info.pushMsgId)) {
            b.appendQueryParameter("pushMsgId", info.pushMsgId);
        }
        if (!TextUtils.isEmpty(info.schemeUrl)) {
            b.appendQueryParameter("schemeUrl", info.schemeUrl);
        }
        if (!TextUtils.isEmpty(info.pushExt)) {
            b.appendQueryParameter("pushExt", info.pushExt);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, b.build());
        // Restricting the intent to the own package keeps other apps from catching the link;
        // NEW_TASK lets a non-activity context start it.
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // A failed start, such as no matching screen, is recorded as a click error instead of
            // being thrown.
            PushErrorReporter.report("open push message: " + e, PushErrorReporter.getTimestamp(), PushErrorReporter.TYPE_CLICK);
        }
    }
}
