/*
 * Handles taps on vivo push notifications. Each click is first deduplicated by its pushMsgId
 * through the click cache on PushApiClient. The message parameters are then copied into a
 * PushMessageInfo, and the click is reported with the current registration id. Finally the message
 * is dispatched to PushApiClient.handlePushMessage and recorded in PushStatistics. A missing
 * message or parameter map is reported as a click error and nothing else happens.
 */
package com.jd.jrapp.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jd.jrapp.library.common.source.ExtendForwardParamter;
import com.jd.jrapp.push.PushMessageInfo;
import com.jd.jrapp.push.core.Logger2;
import com.jd.jrapp.push.core.PushApiClient;
import com.jd.jrapp.push.core.PushErrorReporter;
import com.jd.jrapp.push.core.PushStatistics;
import com.jd.jrapp.push.core.PushTokenReporter;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import java.util.Map;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage msg) {
        if (msg != null && msg.getParams() != null) {
            Map<String, String> mapNames = msg.getParams();
            // msgId keys the dedup cache below; when the client or its cache is null the check is
            // skipped and every click is processed.
            String msgId = mapNames.get("pushMsgId");

            // skip messages that were already handled
            if (PushApiClient.getInstance() != null && PushApiClient.getInstance().getClickCache() != null) {
                if (!TextUtils.isEmpty(PushApiClient.getInstance().getClickCache().get(msgId))) {

                    Logger2.debug("lruclick", msgId);

                    return;
                } else {
                    // The stored value is the click time in milliseconds, which is never empty, so
                    // the next click with this id returns early.
                    PushApiClient.getInstance().getClickCache().put(msgId, "" + System.currentTimeMillis());

                    Logger2.debug("lruclick", "put");

                }
            }

            PushMessageInfo pushMessageInfo = new PushMessageInfo();
            try {
                // Integer.valueOf throws NumberFormatException for a missing key too; a missing or
                // non-numeric jumpType aborts before jumpShare is read, so neither field is set.
                pushMessageInfo.jumpType = Integer.valueOf(mapNames.get("jumpType"));
                pushMessageInfo.jumpShare = Integer.valueOf(mapNames.get("jumpShare"));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                PushErrorReporter.report(e.toString(), PushErrorReporter.getTimestamp(),
                        PushErrorReporter.TYPE_CLICK);
            }
            pushMessageInfo.jumpUrl = mapNames.get("jumpUrl");

            pushMessageInfo.pId = mapNames.get("productId");
            pushMessageInfo.shareId = mapNames.get("shareId");
            pushMessageInfo.schemeUrl = mapNames.get("schemeUrl");
            pushMessageInfo.pushExt = mapNames.get("pushExt");

            String param = mapNames.get("param");
            if (!TextUtils.isEmpty(param)) {

                // Spaces are stripped before the comparison, so "{ }" also counts as an empty
                // object and leaves param null instead of being parsed.
                if (param.replace(" ", "").equals("{}")) {
                    pushMessageInfo.param = null;
                } else {
                    Gson gson = new Gson();
                    try {
                        // Malformed JSON is reported and leaves param unassigned, but the rest of
                        // the message is still dispatched.
                        pushMessageInfo.param = gson.fromJson(param,
                                ExtendForwardParamter.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        PushErrorReporter.report(e.toString(),
                                PushErrorReporter.getTimestamp(),
                                PushErrorReporter.TYPE_CLICK);
                    }
                }
            }

            String token = mapNames.get("id");
            // The id parameter is reported together with the registration id read from the SDK at
            // click time.
            PushTokenReporter.reportClick(token, VivoPushHelper.getInstance().getRegId2(context), "2", msgId);

            pushMessageInfo.id = token;
            pushMessageInfo.pushMsgId = msgId;
            PushApiClient.handlePushMessage(context, pushMessageInfo);
            PushStatistics.record(4, pushMessageInfo.toString());
        } else {
            PushErrorReporter.report("upsNotificationMessage == null || upsNotificationMessage.getParams() == null",
                    PushErrorReporter.getTimestamp(),
                    PushErrorReporter.TYPE_CLICK);
        }
    }

    /**
     * The registration id is read on demand through VivoPushHelper.getRegId2 after turn-on, so
     * this callback does nothing.
     */
    @Override
    public void onReceiveRegId(Context context, String regId) {
    }
}
