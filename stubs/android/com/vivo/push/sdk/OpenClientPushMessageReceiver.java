// Stand-in for the vivo push SDK (vendor, no registry): the receiver of the vivo push service's
// broadcasts. A click broadcast carries the message's params as string extras (and "command"
// = "click"); a registration carries "command" = "regid" and "regId".
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.model.UPSNotificationMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        if ("regid".equals(intent.getStringExtra("command"))) {
            onReceiveRegId(context, intent.getStringExtra("regId"));
            return;
        }
        Map<String, String> params = new HashMap<>();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object v = extras.get(key);
                if (v != null && !"command".equals(key)) {
                    params.put(key, String.valueOf(v));
                }
            }
        }
        UPSNotificationMessage msg = new UPSNotificationMessage();
        msg.setParams(params);
        onNotificationMessageClicked(context, msg);
    }

    public abstract void onNotificationMessageClicked(Context context, UPSNotificationMessage msg);

    public abstract void onReceiveRegId(Context context, String regId);
}
