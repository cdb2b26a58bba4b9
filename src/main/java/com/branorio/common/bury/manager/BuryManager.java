/*
 * Static entry point for the bury SDK. init keeps a weak reference to the Context, starts a new
 * session id, fills the shared BuryRequestParam with device info and resends stored events through
 * BuryDataStore. Each event method acts only while the weakly held Context is alive, and then
 * passes its arguments into that one shared request param. setUserId, setDeviceToken and
 * initBusinessInfo write into the same param without checking the Context, and
 * getBusinessLogicJson reads it back as JSON. All state is static, so every caller in the process
 * shares one session and one request param.
 */
package com.branorio.common.bury.manager;

import android.content.Context;
import android.text.TextUtils;

import com.branorio.common.bury.businessbean.BusinessLogicParam;
import com.branorio.common.bury.log.BuryDataStore;
import com.branorio.common.bury.log.BuryLogger;
import com.branorio.common.bury.request.BuryRequestParam;
import com.branorio.common.bury.util.JsonUtils;

import java.lang.ref.WeakReference;
import java.util.UUID;

/**
 * Bury management entry class
 */

public class BuryManager {

    /**
     * Held weakly so the SDK does not keep the Context alive; once it is collected, event calls
     * log and do nothing until init runs again.
     */
    private static WeakReference<Context> contextRef;

    //会话ID
    private static String sessionId;
    //埋点请求参数
    private static BuryRequestParam requestParam = new BuryRequestParam();
    // 本地文件存储
    private static BuryDataStore dataStore;

    /**
     * sdk初始化
     */
    public static void init(Context context, String sdkName, String sdkVersionName) {
        if (context == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"context is null");
            return;
        }
        //context 存入弱引用
        contextRef = new WeakReference<Context>(context);
        // Set before the name checks below, so an init that stops on empty names still leaves a
        // live Context for the event methods.
        if (contextRef == null || contextRef.get() == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "weakReference is null");
            return;
        }
        if (TextUtils.isEmpty(sdkName) || TextUtils.isEmpty(sdkVersionName)) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "sdkName or sdkVersion is null");
            return;
        }
        // Only logs; init continues past this check.
        if (requestParam == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag," buryRequestParam is null");
        }
        try {
            // Each successful init starts a new session id.
            sessionId = UUID.randomUUID().toString();
            requestParam.initDeviceInfo(contextRef.get(), sessionId ,sdkName, sdkVersionName);
            dataStore = new BuryDataStore();
            // The resend runs last, after device info is set, and uses the Context passed in
            // rather than the weak reference.
            dataStore.supplementBuryData(context);
        } catch (Exception e) {
            // After a failure the session id may already be replaced, while dataStore keeps its
            // earlier value, which is null on the first init.
            e.printStackTrace();
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
        }
    }

    /**
     * 获取会话ID
     * return ：sessionId
     */
    public static String getSessionId() {
        // Null until an init reaches the UUID step, and replaced on every later init.
        return sessionId;
    }

    /**
     * 无参事件
     * @param eventId ：事件id
     */
    public static void onEvent(String eventId) {
        if (contextRef != null && contextRef.get() != null) {
            if (TextUtils.isEmpty(eventId)) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "eventId is null");
                return;
            }
            if (requestParam == null) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "buryRequestParam is null");
                return;
            }
            // No extra data goes with this event, so null is passed.
            requestParam.initBuryEventParamData(contextRef.get(), eventId, null);
        } else {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "weakReference is null");
        }

    }

    /**
     * 异常埋点事件
     */
    public static BuryRequestParam getRequestParam() {
        // Has side effects on the shared object: it tags it "1" and calls
        // getBuryInterfaceFailRequestParam with a fixed event id, ignoring the return value. The
        // same instance is returned, not a copy, so later events change what the caller holds;
        // without a live Context it is returned untouched.
        if (contextRef != null && contextRef.get() != null) {
            if (requestParam == null) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"buryRequestParam is null");
                return requestParam;
            }
            requestParam.getBuryDeviceParam().setTag("1");
            requestParam.getBuryInterfaceFailRequestParam("BURY_NET_NET_FAIL_EVENT_ID");
            return requestParam;
        }
        BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"weakReference is null");
        return requestParam;

    }

    /**
     * 有参事件
     * @param eventId：事件id
     * @param eventParam：事件参数
     */
    public static void onEventWithExtra(String eventId, String eventParam) {
        if (contextRef != null && contextRef.get() != null) {
            if (requestParam == null) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"buryRequestParam is null");
                return;
            }
            // Both the id and the extra must be non-empty; if either is missing, the whole event
            // is dropped.
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventParam)) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "eventId or eventIdExtra is null");
                return;
            }
            requestParam.initBuryEventParamData(contextRef.get(), eventId, eventParam);
        } else {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "weakReference is null");
        }

    }

    /**
     * 自定义事件
     * @param eventId ：事件id
     * @param eventParam ： 事件参数
     * @param customEventBizFlag ： 自定义事件名称
     */
    public static void onCustomEvent(String eventId, String eventParam, String customEventBizFlag) {
        if (contextRef != null && contextRef.get() != null) {
            if (requestParam == null) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "buryRequestParam is null");
                return;
            }
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventParam) || TextUtils.isEmpty(customEventBizFlag)) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"eventId 、eventIdExtra 、customBizFlag or customBizInfo eventIdExtra is null");
                return;
            }
            // The custom info argument is passed as null.
            requestParam.initBuryEventCustomBiz(contextRef.get(), eventId, eventParam, customEventBizFlag, null);
        } else {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"weakReference is null");
        }

    }

    /**
     * 自定义事件
     * @param eventId ：事件id
     * @param eventParam ： 事件参数
     * @param customEventBizFlag ： 自定义事件名称
     * @param customEventBizInfo ：自定义事件对应的实体（json串）
     */
    public static void onCustomEventWithInfo(String eventId, String eventParam, String customEventBizFlag, String customEventBizInfo) {
        if (contextRef != null && contextRef.get() != null) {
            if (requestParam == null) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "buryRequestParam is null");
                return;
            }
            // All four strings are required; an empty info string drops the event instead of
            // falling back to onCustomEvent.
            if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(customEventBizInfo) || TextUtils.isEmpty(eventParam) || TextUtils.isEmpty(customEventBizFlag)) {
                BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"eventId 、eventIdExtra 、customBizFlag or customBizInfo eventIdExtra is null");
                return;
            }
            requestParam.initBuryEventCustomBiz(contextRef.get(), eventId, eventParam, customEventBizFlag, customEventBizInfo);
        } else {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"weakReference is null");
        }
    }

    /**
     * 外部业务线设置用户标识（userId）
     */
    public static void setUserId(String userId) {
        // No Context check here, so the id can be set before init.
        if (TextUtils.isEmpty(userId) || requestParam == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"userIdIdentifer or buryRequestParam is null");
            return;
        }
        requestParam.setUserIdIdentifer(userId);
    }

    /**
     * 业务线传递埋点业务数据
     * @param businessLogicJson 业务数据（BusinessLogicParam）实体已json串的方式传递
     */
    public static void initBusinessInfo(Context context, String businessLogicJson) {
        if (TextUtils.isEmpty(businessLogicJson)) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"bury is null");
            return;
        }
        if (requestParam == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"buryRequestParam is null");
            return;
        }
        try {
            // 解析json串并转化为 BusinessLogicParam
            BusinessLogicParam logicParam = (BusinessLogicParam) JsonUtils.fromJson2(businessLogicJson, BusinessLogicParam.class);
            // Uses the Context argument directly, not the weak reference.
            requestParam.initBuryInfo(context, logicParam);

        } catch (Exception e) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"EXCEPTION:" + e.getMessage());
            e.printStackTrace();
        }

    }

    /**
     * 开发提供给业务线获取设备信息以及业务信息
     */
    public static String getBusinessLogicJson() {
        // Built from the shared param, so it reflects every setter and init call made so far.
        BusinessLogicParam logicParam = new BusinessLogicParam().getBusinessLogicParam(requestParam);
        String json = null;
        try {
            json = JsonUtils.toJson2(logicParam, BusinessLogicParam.class);
        } catch (Exception e) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"Exception:" + e.getMessage());
            e.printStackTrace();
        }
        // Null when serialization throws.
        return json;
    }

    /**
     * 外部业务线设置devicetoken
     */
    public static void setDeviceToken(String deviceToken) {
        if (TextUtils.isEmpty(deviceToken)) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag,"deviceToken is null");
            return;
        }
        if (requestParam == null) {
            BuryLogger.logErrorWithTag(BuryLogger.exceptionTag, "buryRequestParam is null");
            return;
        }
        // No Context check here, the same as setUserId.
        requestParam.setQuickPassDeviceToken(deviceToken);
    }


}
