/*
 * Singleton that turns the service's command outcomes into callbacks on the IAIDLListener held by
 * GlobalClientInfo. Every method fetches the listener anew and does nothing when none is
 * registered. A status is mapped through ok() to the success or the failure callback. Exceptions
 * thrown by the listener, such as a failed cross-process call, are caught and only logged, so the
 * calling code never sees them. Subscribe and unsubscribe outcomes are reported once per topic of
 * the given array.
 */
package com.jd.jrapp.library.longconnection.data;

import com.jd.jrapp.library.longconnection.GlobalClientInfo;
import com.jd.jrapp.library.longconnection.IAIDLListener;
import com.jd.jrapp.library.longconnection.constants.JDDCSConstant;
import com.jd.jrapp.library.longconnection.looger.Logger;

/**
 * Tells the app side (its IAIDLListener) the results of the service's commands: status OK
 * (200) is a success, any other a failure with the message.
 */
public class MessageHandler {
    private static final MessageHandler INSTANCE = new MessageHandler();

    public static MessageHandler getInstance() {
        return INSTANCE;
    }

    /**
     * BIND_ALREADY also counts as success. MqttConnection passes it after an automatic reconnect,
     * so the app receives onBindSuccess for a reconnect as well.
     */
    private static boolean ok(int status) {
        return status == JDDCSConstant.STATUS.OK || status == JDDCSConstant.STATUS.BIND_ALREADY;
    }

    public void bind(int status, String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        try {
            if (l == null) {
                return;
            }
            if (ok(status)) {
                l.onBindSuccess();
            } else {
                l.onBindFail(message);
            }
        } catch (Exception e) {
            Logger.i("bind result lost: " + e);
        }
    }

    public void connectionLost(String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        try {
            if (l != null) {
                l.onConnectionLost(message);
            }
        } catch (Exception e) {
            Logger.i("connection lost not told: " + e);
        }
    }

    public void message(String topic, String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        try {
            if (l != null) {
                l.onMessageArrived(topic, message);
            }
        } catch (Exception e) {
            Logger.i("message lost: " + e);
        }
    }

    public void unBind(int status, String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        try {
            if (l == null) {
                return;
            }
            if (ok(status)) {
                l.onUnBindSuccess();
            } else {
                l.onUnBindFail(message);
            }
        } catch (Exception e) {
            Logger.i("unbind result lost: " + e);
        }
    }

    /**
     * One status covers every topic. With topics {"a","b"} and a failing status, onSubscribeFail
     * is called for "a" and then "b", with the same message. If the listener throws on "a", the
     * loop ends and "b" gets no callback. A null array reports nothing.
     */
    public void subscribe(int status, String[] topics, String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        if (l == null || topics == null) {
            return;
        }
        try {
            for (String topic : topics) {
                if (ok(status)) {
                    l.onSubscribeSuccess(topic);
                } else {
                    l.onSubscribeFail(topic, message);
                }
            }
        } catch (Exception e) {
            Logger.i("subscribe result lost: " + e);
        }
    }

    /**
     * Same per-topic mapping and early stop on a thrown exception as subscribe, using the
     * unsubscribe callbacks.
     */
    public void unSubscribe(int status, String[] topics, String message) {
        IAIDLListener l = GlobalClientInfo.getInstance().getAIDLListener();
        if (l == null || topics == null) {
            return;
        }
        try {
            for (String topic : topics) {
                if (ok(status)) {
                    l.onUnSubscribeSuccess(topic);
                } else {
                    l.onUnSubscribeFail(topic, message);
                }
            }
        } catch (Exception e) {
            Logger.i("unsubscribe result lost: " + e);
        }
    }
}
