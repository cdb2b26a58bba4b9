/*
 * Holds the device and SDK part of a report. initDeviceInfo fills most fields from DeviceInfoUtils
 * and Build.MODEL, and the setters add the SDK name, version, tag and signature. onEncrypt runs
 * RSA encryption over verifySign. buryVersion, protocolVersion and system start with fixed values
 * that nothing here changes. BuryRequestParam owns one instance, and it goes into the JSON when
 * that object is serialized with Gson.
 */
package com.branorio.common.bury.request;

import android.content.Context;
import android.os.Build;

import com.branorio.common.bury.log.DeviceInfoUtils;
import com.branorio.common.bury.util.RsaEncryptor;

/**
 * 上报参数
 */
public class BuryDeviceParam extends BuryBaseParam {

    private String buryVersion = "1.1.0.0";// 上报设计的版本
    private String protocolVersion = "1.0.0";// 上报数据结构的版本
    private String verifySign;// 签名
    public String sdkName;// sdk名称
    public String sdkVersion;// sdk版本
    private String clientVersionName;// 客户端包的app版本
    private String deviceId;// 设备ID
    private String tag;// 客户的TAG标记
    private String deviceName;// 设备名称
    private String macAddress;// mac地址
    private String osVersion;// 系统版本号
    private String system = "Android";// 操作系统. eg：Android
    private String ip;// ip地址
    private String carrier;// 运营商
    private String netType;// 网络类型
    private String appPackageName;// 客户端包的包名

    /**
     * 初始化设备信息
     *
     */
    public void initDeviceInfo(Context context) {
        this.macAddress = DeviceInfoUtils.getMacAddress(context);
        this.osVersion = DeviceInfoUtils.getOsVersion();
        this.deviceId = DeviceInfoUtils.getAndroidId(context);
        this.deviceName = Build.MODEL;
        this.ip = DeviceInfoUtils.getLocalIpAddress();
        this.carrier = DeviceInfoUtils.getSimOperatorName(context);
        this.netType = DeviceInfoUtils.getNetworkType(context);
        // verifySign starts as the RSA output for a fixed literal, and a later setVerifySign
        // replaces it.
        this.verifySign = RsaEncryptor.encrypt("9%58/yz");

        // appPackageName must be set before the next line, because the version name is looked up
        // for that package.
        this.appPackageName = DeviceInfoUtils.getPackageName(context);
        // clientVersionName depends on the package name read just above, so these two lines must
        // stay in this order.
        this.clientVersionName = DeviceInfoUtils.getAppVersionName(context, appPackageName);
    }

    /**
     * 设置sdk版本
     */
    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * 设置SDK 名称
     */
    public void setSdkName(String sdkName) {
        this.sdkName = sdkName;
    }

    @Override
    protected void onEncrypt() {
        // Replaces verifySign with RsaEncryptor's output for the value it holds at call time. Each
        // further call applies encryption again to the previous result, so the stored value
        // depends on how many times this ran and on what initDeviceInfo or setVerifySign stored
        // first.
        verifySign = RsaEncryptor.encrypt(verifySign);
    }


    public String getVerifySign() {
        return verifySign;
    }

    /**
     * A value set here is overwritten if initDeviceInfo runs afterwards, and it is passed through
     * onEncrypt like any other value.
     */
    public void setVerifySign(String verifySign) {
        this.verifySign = verifySign;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
