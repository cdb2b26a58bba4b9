/*
 * Builds one report from an account part, a device part and an event part, then sends it. The init
 * methods check their input and fill the account and device parts. Each initBuryEvent* call
 * replaces the event part with a fresh one stamped with the current time, serializes the whole
 * object with Gson and posts it through BuryNetSender. The account and device data stay on the
 * instance across sends, while the event data is rebuilt every time. Bad input is logged with
 * BuryLogger and the method returns early instead of throwing. So initBuryInfo or initDeviceInfo
 * should run before any send, or the device and account fields go out unset.
 */
package com.branorio.common.bury.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.branorio.common.bury.businessbean.BusinessLogicParam;
import com.branorio.common.bury.log.BuryLogger;
import com.branorio.common.bury.net.sender.BuryNetSender;

import java.util.Date;

/**
 * 数据上报 参数bean
 */
public class BuryRequestParam extends BuryBaseParam {

    /**
     * All three parts are created at construction. Only the event part has a setter, so the
     * account and device objects live as long as this instance and collect state across calls.
     */
    private BuryAccountInfoParam buryAccountInfoParam = new BuryAccountInfoParam(); //账号信息
    private BuryDeviceParam buryDeviceParam = new BuryDeviceParam();//设备信息
    private BuryEventParam buryEventParam = new BuryEventParam();//点击事件信息

    /**
     * 账号信息
     */
    public BuryAccountInfoParam getBuryAccountInfoParam() {
        return buryAccountInfoParam;
    }

    /**
     * A null or empty identifier is rejected with an error log and a toast, and the previous value
     * is kept.
     */
    public void setUserIdIdentifer(String userIdIdentifer) {

        if (TextUtils.isEmpty(userIdIdentifer)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "userIdIdentifer is null");
            return;
        }
        if (this.buryAccountInfoParam == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "buryAccountInfoParam is null");
            return;
        }

        this.buryAccountInfoParam.setUserIdIdentifer(userIdIdentifer);
    }

    public void setQuickPassDeviceToken(String quickPassDeviceToken) {
        // Passes the token straight through with no emptiness or null check on either argument or
        // field.
        this.buryAccountInfoParam.setQuickPassDeviceToken(quickPassDeviceToken);
    }


    /**
     * 设置UUID
     */
    public void setUUID(String UUID) {

        // An empty UUID is only logged at debug level, with no toast, unlike the other checks in
        // this class.
        if (TextUtils.isEmpty(UUID) ) {
            BuryLogger.logDebugWithTag(BuryLogger.exceptionTag, "uuid is null");
            return;
        }

        if (this.buryAccountInfoParam == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "buryAccountInfoParam is null");
            return;
        }

        this.buryAccountInfoParam.initUUID(UUID);
    }

    /**
     * 点击事件信息
     */
    public BuryEventParam getBuryEventParam() {
        return buryEventParam;
    }

    public void setBuryEventParam(BuryEventParam buryEventParam) {
        this.buryEventParam = buryEventParam;
    }

    /**
     * 设备信息
     */
    public BuryDeviceParam getBuryDeviceParam() {
        return buryDeviceParam;
    }


    /**
     * 初始化设备信息
     *
     */
    public void initDeviceInfo(Context context) {

        // A null context stops the call before any DeviceInfoUtils lookup can run.
        if (context == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "context is null");
            return;
        }

        if (this.buryDeviceParam == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "buryDeviceParam is null");
            return;
        }

        this.buryDeviceParam.initDeviceInfo(context);
    }

    /**
     * 设置SDK 名称
     */
    public void setSdkName(String sdkName) {

        if (TextUtils.isEmpty(sdkName)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "sdkName is null");
            return;
        }

        if (this.buryDeviceParam == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "buryDeviceParam is null");
            return;
        }

        this.buryDeviceParam.setSdkName(sdkName);
    }

    /**
     * 设置sdk版本号
     */
    public void setSdkVersion(String sdkVersion) {

        if (TextUtils.isEmpty(sdkVersion)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "sdkVersion is null");
            return;
        }

        if (this.buryDeviceParam == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "buryDeviceParam is null");
            return;
        }

        this.buryDeviceParam.setSdkVersion(sdkVersion);

    }


    /**
     * 初始化设备信息
     *
     */
    public void initDeviceInfo(Context context, String uuid, String sdkName, String sdkVersion) {
        // All four arguments are checked before any of them is applied, so one empty value leaves
        // every field unchanged. The setters below then repeat their own checks.
        if (context == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "context is null");
            return;
        }

        if (TextUtils.isEmpty(uuid)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "uuid is null");
            return;
        }

        if (TextUtils.isEmpty(sdkName)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "sdkName is null");
            return;
        }

        if (TextUtils.isEmpty(sdkVersion)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "sdkVersion is null");
            return;
        }

        setUUID(uuid);

        setSdkName(sdkName);

        setSdkVersion(sdkVersion);

        // This calls the one-argument overload, which fills the device fields after the UUID and
        // SDK fields are set.
        initDeviceInfo(context);

    }

    /**
     * 初始化上报数据
     */
    public void initBuryEventParamData(Context context, String eventId, String eventIdExtra) {
        // A new BuryEventParam replaces the previous one, so no event field from an earlier send
        // carries over.
        setBuryEventParam(new BuryEventParam());
        // createTime holds the epoch milliseconds from Date.getTime() as a decimal string.
        getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
        // eventIdExtra is set only when it is non-empty. Otherwise it keeps its default in the
        // fresh event.
        if (!TextUtils.isEmpty(eventIdExtra)) {
            buryEventParam.setEventIdExtra(eventIdExtra);
        }
        // eventId is not checked, so a null or empty id is sent as given.
        buryEventParam.setEventId(eventId);
        BuryNetSender buryNetSender = new BuryNetSender();
        try {
            // Gson serializes this whole object, account and device parts included. Any exception
            // from serializing or sending is caught and logged here, not rethrown, so the caller
            // gets no failure signal.
            buryNetSender.send(context, new Gson().toJson(this));
        } catch (Exception e) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 初始化 自定义上报
     *
     */
    public void initBuryEventCustomBiz(Context context, String eventId, String customBizFlag,
                                         String customBizInfo, String eventIdExtra) {
        setBuryEventParam(new BuryEventParam());
        getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
        if (!TextUtils.isEmpty(eventIdExtra)) {
            buryEventParam.setEventIdExtra(eventIdExtra);
        }
        // The custom business fields are set only as a pair. If either one is empty, neither is
        // set.
        if (!TextUtils.isEmpty(customBizFlag) && !TextUtils.isEmpty(customBizInfo))
        {
            buryEventParam.setCustomBizFlag(customBizFlag);
            buryEventParam.setCustomBizInfo(customBizInfo);
        }

        buryEventParam.setEventId(eventId);

        BuryNetSender buryNetSender = new BuryNetSender();
        try {
            // Sending and error handling work as in initBuryEventParamData: the whole object is
            // sent and exceptions are logged, not rethrown.
            buryNetSender.send(context, new Gson().toJson(this));
        } catch (Exception e) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
    }


    /**
     * 获取接口异常时的请求参数
     */
    public BuryRequestParam getBuryInterfaceFailRequestParam(String eventId) {
        // Only resets the event part and stamps the time and eventId. Nothing is sent here.
        try {
            setBuryEventParam(new BuryEventParam());
            getBuryEventParam().setCreateTime(Long.toString(new Date().getTime()));
            buryEventParam.setEventId(eventId);
        } catch (Exception e) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "Exception:" + e.getMessage());
            e.printStackTrace();
        }
        // Returns this same instance, not a copy. The next send from this object therefore carries
        // the event set here, and a later initBuryEvent* call replaces it.
        return this;
    }

    /**
     * 初始化上报信息
     */
    public void initBuryInfo(Context context, BusinessLogicParam param) {
        // The checks run in order and stop at the first failure, so nothing is set unless all of
        // them pass.
        if (context == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "context is null");
            return;
        }

        if (param == null) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "param is null");
            return;
        }

        if (TextUtils.isEmpty(param.sdkName)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "param.sdkName is null");
            return;
        }

        if (TextUtils.isEmpty(param.sdkVersion)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "param.sdkVersion is null");
            return;
        }

        if (TextUtils.isEmpty(param.buryData)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "param.sdkVersion is null");
            return;
        }


        if (TextUtils.isEmpty(param.UUID)) {
            BuryLogger.logErrorAndToast(BuryLogger.exceptionTag, "param.UUID is null");
            return;
        }

        if (TextUtils.isEmpty(param.buryData) ) {
            BuryLogger.logErrorAndToast(BuryLogger.tag, "buryData is null");
            return;
        }

        // initDeviceInfo checks the UUID and SDK fields again and fills the device part.
        initDeviceInfo(context, param.UUID, param.sdkName , param.sdkVersion);
        // buryData is stored as the account's user identifier, not in the event part.
        setUserIdIdentifer(param.buryData);
    }

    /**
     * This override encrypts nothing, because this class has no field of its own to encrypt.
     * verifySign is handled by BuryDeviceParam's own onEncrypt.
     */
    @Override
    protected void onEncrypt() {


    }
}
