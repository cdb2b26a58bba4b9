/*
 * Delivers a GatewayCallback's outcomes as Android messages on the main looper. Each post method
 * packs its arguments into Message.obj. For RunPlace.WORK_THREAD, postToast excepted, the message
 * is handled inline on the calling thread; otherwise it is queued to the main thread.
 * handleMessage unpacks the message by its what code and calls the matching hook, swallowing
 * exceptions unless GatewayConfig.isRethrowErrors is true. Success and failure always end with
 * onComplete.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayFacade;

public class GatewayHandler extends Handler implements GatewayConstants {

    public static final int MSG_MESSAGE = 100;
    public static final int MSG_SUCCESS = 200;
    public static final int MSG_FAILURE = 300;
    public static final int MSG_EVENT = 400;
    public static final int MSG_TOAST = 500;
    public static final int MSG_PROMPT = 600;

    private GatewayCallback callback;
    /**
     * Once set, later MSG_PROMPT messages on this handler are ignored. It stays unset if onNotice
     * throws and the exception is rethrown.
     */
    private boolean promptShown = false;
    private RunPlace runPlace;

    public GatewayHandler(GatewayCallback callback, RunPlace runPlace) {
        // Always bound to the main looper; runPlace only decides whether the post methods bypass
        // the queue.
        super(Looper.getMainLooper());
        this.callback = callback;
        this.runPlace = runPlace;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case MSG_TOAST: {

                // obj is {context, message}; this case does not use the callback.
                Object[] objs = (Object[]) msg.obj;
                Context context = (Context) objs[0];
                String message = (String) objs[1];

                GatewayFacade.refreshConfigFor(context, message);
                break;
            }
            case MSG_EVENT: {
                if (this.callback != null) {
                    Object[] objs = (Object[]) msg.obj;
                    try {
                        String eventType = (String) objs[0];
                        Object event = objs[1];
                        this.callback.onEvent(eventType, event);
                    } catch (Throwable e) {
                        if (GatewayConfig.isRethrowErrors()) {
                            throw e;
                        }
                    }
                }
                break;
            }
            case MSG_FAILURE: {
                if (this.callback != null) {
                    try {
                        Object[] objs = (Object[]) msg.obj;
                        int typeErrCode = (Integer) objs[0];
                        int businessCode = (Integer) objs[1];
                        String msgHard = (String) objs[2];

                        // Prompts apply only to gateway errors and are shown before onError. Codes
                        // 4 and -1 show the busy text only while GatewayFacade.enabled is set.
                        // Code 100 shows the paused dialog and code 101 the upgrade dialog, each
                        // with default text when msgHard is null or empty. Other codes above 9
                        // show msgHard; codes 0 to 9 otherwise, such as 3, show nothing.
                        if (typeErrCode == TYPE_GATEWAY_ERROR) {
                            if (businessCode == 4 || businessCode == -1) {
                                // 弹出网络繁忙提示
                                if (GatewayFacade.enabled) {
                                    GatewayFacade.refreshConfigFor(callback.getContext(), "网络繁忙，请稍后再试");
                                }
                            } else if (businessCode == 100) {
                                String targetMsg = msgHard;
                                if (targetMsg == null || targetMsg.equals("")) {
                                    targetMsg = "该业务暂停";
                                }
                                GatewayFacade.showBusinessPaused(callback.getContext(), targetMsg);
                            } else if (businessCode == 101) {
                                String targetMsg = msgHard;
                                if (targetMsg == null || targetMsg.equals("")) {
                                    targetMsg = "需要升级才可以使用此功能";
                                }
                                GatewayFacade.showUpgradeRequired(callback.getContext(), targetMsg);
                            }
                            // 弹出错误提示
                            else if (businessCode > 9) {
                                GatewayFacade.refreshConfigFor(callback.getContext(), msgHard);
                            }
                        }

                        // obj is {typeErrCode, businessCode, msg, exception}, in the order that
                        // postFailure packs it.
                        this.callback.onError(typeErrCode, businessCode, msgHard, (Exception) objs[3]);
                    } catch (Throwable e) {
                        if (GatewayConfig.isRethrowErrors()) {
                            throw e;
                        }
                    } finally {
                        try {
                            // Runs even when onError or an earlier prompt threw. If both throw
                            // with rethrow enabled, this exception replaces the earlier one.
                            this.callback.onComplete(false);
                        } catch (Throwable e) {
                            if (GatewayConfig.isRethrowErrors()) {
                                throw e;
                            }
                        }
                    }
                }
                break;
            }
            case MSG_SUCCESS: {
                if (this.callback != null) {
                    try {
                        Object[] objs = (Object[]) msg.obj;
                        // The payload is passed on as received; no conversion to the callback's
                        // response type happens here.
                        this.callback.onSuccess((Integer) objs[0], (String) objs[1], objs[2]);
                    } catch (Throwable e) {
                        if (GatewayConfig.isRethrowErrors()) {
                            throw e;
                        }
                    } finally {
                        try {
                            this.callback.onComplete(true);
                        } catch (Throwable e) {
                            if (GatewayConfig.isRethrowErrors()) {
                                throw e;
                            }
                        }
                    }
                }
                break;
            }
            case MSG_PROMPT: {
                if (this.callback != null && !promptShown) {
                    try {
                        this.callback.onNotice((String) msg.obj);
                    } catch (Throwable e) {
                        if (GatewayConfig.isRethrowErrors()) {
                            throw e;
                        }
                    }
                    promptShown = true;
                }
                break;
            }
            case MSG_MESSAGE: {
                if (this.callback != null) {
                    try {
                        this.callback.onMessage((String) msg.obj);
                    } catch (Throwable e) {
                        if (GatewayConfig.isRethrowErrors()) {
                            throw e;
                        }
                    }
                }
            }
            break;
        }
    }

    public void postMessage(String message) {
        Message msg = Message.obtain();
        msg.what = MSG_MESSAGE;
        msg.obj = message;

        // WORK_THREAD handles the message inline, so the hook runs on whichever thread made the
        // post call.
        if (this.runPlace == RunPlace.WORK_THREAD) {
            handleMessage(msg);
        } else {
            sendMessage(msg);
        }
    }

    public void postFailure(int typeErrCode, int businessCode, String msg, Exception e) {
        Message message = Message.obtain();
        message.what = MSG_FAILURE;
        message.obj = new Object[]{typeErrCode, businessCode, msg, e};

        if (this.runPlace == RunPlace.WORK_THREAD) {
            handleMessage(message);
        } else {
            sendMessage(message);
        }
    }

    public void postSuccess(int code, String bizName, Object gwContent) {
        Message msg = Message.obtain();
        msg.what = MSG_SUCCESS;
        msg.obj = new Object[]{code, bizName, gwContent};

        if (this.runPlace == RunPlace.WORK_THREAD) {
            handleMessage(msg);
        } else {
            sendMessage(msg);
        }
    }

    public void postEvent(String type, Object event) {
        Message msg = Message.obtain();
        msg.what = MSG_EVENT;
        msg.obj = new Object[]{type, event};

        if (this.runPlace == RunPlace.WORK_THREAD) {
            handleMessage(msg);
        } else {
            sendMessage(msg);
        }
    }

    /**
     * Always queued to the main thread, whatever runPlace is, because showing the text needs the
     * UI thread.
     */
    public void postToast(Context context, String message) {
        Message msg = Message.obtain();
        msg.what = MSG_TOAST;
        msg.obj = new Object[]{context, message};
        sendMessage(msg);
    }

    public void postPrompt(String message) {
        Message msg = Message.obtain();
        msg.what = MSG_PROMPT;
        msg.obj = message;

        if (this.runPlace == RunPlace.WORK_THREAD) {
            handleMessage(msg);
        } else {
            sendMessage(msg);
        }
    }
}
