/*
 * Wraps the vivo PushClient behind a lazily created singleton. turnOnPush2 asks the SDK to enable
 * push. In the state callback it either reads the registration id through getRegId2 and hands it
 * to PushTokenReporter, or reports the failure to PushErrorReporter. initialize2 and getRegId2
 * pass straight through to the client for the given context.
 */
package com.jd.jrapp.push.vivo;

import android.content.Context;
import android.text.TextUtils;

import com.jd.jrapp.push.core.Logger2;
import com.jd.jrapp.push.core.PushErrorReporter;
import com.jd.jrapp.push.core.PushTokenReporter;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushHelper {

    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built helper
     * to another thread.
     */
    private static volatile VivoPushHelper instance;
    /**
     * Outcome of the most recent turn-on callback: true when the state code was 0, false for any
     * other code.
     */
    private boolean turnedOn;


    public static VivoPushHelper getInstance() {
        if (instance == null) {
            synchronized (VivoPushHelper.class) {
                if (instance == null) {
                    instance = new VivoPushHelper();
                }
            }
        }
        return instance;
    }

    private VivoPushHelper() {

    }

    public void initialize2(Context context) {
        PushClient.getInstance(context).initialize();
    }

    public void turnOnPush2(final Context context) {

        PushClient.getInstance(context).turnOnPush(new IPushActionListener() {


            @Override
            public void onStateChanged(int i) {
                Logger2.debug("jddvm", "turnOnPush onStateChanged i=" + i);
                if (i == 0) {

                    turnedOn = true;


                    String token = VivoPushHelper.getInstance().getRegId2(context);

                    Logger2.info("jddvm", "vivoToken=" + token);
                    // A null or empty id counts as a failure and is reported instead of being
                    // uploaded.
                    if (!TextUtils.isEmpty(token)) {
                        PushTokenReporter.reportToken(token);
                    } else {

                        PushErrorReporter.report("token == null", PushErrorReporter.getTimestamp(),
                                PushErrorReporter.TYPE_TOKEN);
                    }
                } else {

                    turnedOn = false;

                    PushErrorReporter.report("turnOnPush onStateChanged i=" + i,
                            PushErrorReporter.getTimestamp(),
                            PushErrorReporter.TYPE_TOKEN);
                    Logger2.info("jddvm", "vivoPushTurnOn fail");
                }
            }
        });

    }

    public String getRegId2(Context context) {
        return PushClient.getInstance(context).getRegId();
    }


}
