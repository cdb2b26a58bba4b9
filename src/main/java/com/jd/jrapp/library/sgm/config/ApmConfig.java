/*
 * Collects the APM library's settings once, through a builder, into an object that is read by
 * getters afterwards. Callers start with newBuilder(application), chain setters that each store
 * one value and return the same Builder, then call build. build copies every builder field into a
 * new ApmConfig through the private constructor. During that copy, a version name or code left
 * empty is read from the application's package info. The uuid and account id getters consult their
 * callbacks on every call rather than caching, and the crash parameters are the only value that
 * can be replaced after building.
 */
package com.jd.jrapp.library.sgm.config;

import android.app.Application;
import android.text.TextUtils;

import com.jd.jrapp.library.sgm.crash.params.CrashInitParameters;
import com.jd.jrapp.library.sgm.interfac.IAPMAccountIdCallBack;
import com.jd.jrapp.library.sgm.interfac.IAPMCrashCallBack;
import com.jd.jrapp.library.sgm.interfac.IAPMCustomDataCallBack;
import com.jd.jrapp.library.sgm.interfac.IAPMUuidCallBack;
import com.jd.jrapp.library.sgm.utils.ApmUtils;

public class ApmConfig {

    private String channel;//渠道

    private String versionCode;//版本号码

    private String versionName;//版本名称

    private Application application;

    private String accountId;//用户ID

    private boolean debugAble = false;//是否是debug日志

    private String appName;//APPNAME为APP名字

    private  String uuid;

    private int webViewTimeOut;//WebView 超时时间

    private CrashInitParameters crashInitParameters;//初始化crash 需要的参数

    private  IAPMUuidCallBack iUuidCallBack;//获取设备ID

    private IAPMAccountIdCallBack iAccountCallBack;//user id call back

    private IAPMCrashCallBack iCrashCallBack;//crash call back

    private IAPMCustomDataCallBack iUserCustomDataCallBack;//custom

    private boolean isDataEncrypt;//是否使用加密的方式发送数据

    private String initPassKey;

    /**
     * Reached only from Builder.build, which passes itself; a null builder would leave every field
     * at its default.
     */
    private ApmConfig(Builder builder){
        if (null == builder){
            return;
        }
        this.channel=builder.channel;
        this.versionCode=builder.versionCode;
        this.versionName=builder.versionName;
        this.application = builder.application;
        // 未设置版本信息时从应用包信息中读取
        if (this.application != null && application.getApplicationContext() != null){
            if (TextUtils.isEmpty(versionName))
                this.versionName = ApmUtils.getVersionName(application.getApplicationContext());
            if (TextUtils.isEmpty(versionCode))
                this.versionCode = ApmUtils.getVersionCode(application.getApplicationContext());
        }
        this.iUuidCallBack =builder.iUuidCallBack;
        this.iAccountCallBack = builder.iAccountCallBack;
        this.appName = builder.appName;
        this.debugAble = builder.debugAble;
        this.isDataEncrypt = builder.isDataEncrypt;
        this.initPassKey = builder.initPassKey;
        this.webViewTimeOut = builder.webViewTimeOut;
        this.iCrashCallBack = builder.iCrashCallBack;
        this.iUserCustomDataCallBack = builder.iCustomDataCallBack;
        this.crashInitParameters= builder.crashInitParameters;
    }

    public static Builder newBuilder(Application app){
        return new Builder(app);
    }

    /**
     * Each call asks the callback when one is set, so a value that becomes available later is
     * picked up; without a callback the stored uuid field is returned.
     */
    public String getUuid() {
        if (iUuidCallBack != null){
            return iUuidCallBack.uuid();
        }
        return uuid;
    }

    public IAPMCrashCallBack getCrashCallBack(){
        return iCrashCallBack;
    }

    public IAPMCustomDataCallBack getCustomDataCallBack(){
        return iUserCustomDataCallBack;
    }

    public  boolean isDataEncrypt(){
        return this.isDataEncrypt;
    }

    public int getWebViewTimeOut(){
        return webViewTimeOut;
    }

    public boolean isDebugAble(){
        return debugAble;
    }

    public String getAppName() {
        return appName;
    }

    public Application application(){
        return application;
    }

    /**
     * Same pattern as getUuid: when set, the callback is queried on each call, and the accountId
     * field is only the fallback.
     */
    public String getAccountId() {
        if (iAccountCallBack != null){
            return iAccountCallBack.accountId();
        }
        return accountId;
    }

    public String getInitPassKey(){
        return initPassKey;
    }
    public String getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getChannel() {
        return channel;
    }

    public CrashInitParameters getCrashParameters(){

        return this.crashInitParameters;
    };

    /**
     * Replaces the crash parameters on the built config, overriding whatever was passed to the
     * builder.
     */
    public void setCrashParameters(CrashInitParameters crashParameters){
        this.crashInitParameters = crashParameters;
    };


    /**
     * Mutable holder of pending settings. Unset booleans stay false, webViewTimeOut stays 0 and
     * object fields stay null, and calling a setter twice keeps the last value.
     */
    public static class Builder{

        private String channel;

        private String versionCode;

        private String versionName;

        private Application application;

        private String appName;

        private boolean debugAble = false;

        private IAPMUuidCallBack iUuidCallBack;

        private IAPMAccountIdCallBack iAccountCallBack;

        private IAPMCrashCallBack iCrashCallBack;

        private IAPMCustomDataCallBack iCustomDataCallBack;

        private boolean isDataEncrypt;//是否使用加密的方式发送数据

        private String initPassKey;

        private int webViewTimeOut;

        private CrashInitParameters crashInitParameters;


        /**
         * Private, so a Builder is obtained only through ApmConfig.newBuilder, which always
         * supplies the application.
         */
        private Builder(Application app){
            this.application = app;
        }

        public Builder channel(String channel){
            this.channel = channel;
            return this;
        }

        public Builder  dataEncrypt(boolean dataEncrypt){
            this.isDataEncrypt = dataEncrypt;
            return this;
        }

        public Builder versionCode(String versionCode){
            this.versionCode = versionCode;
            return this;
        }

        public Builder debugAble(boolean debug){
            this.debugAble = debug;
            return this;
        }

        public Builder appName(String appName){
            this.appName = appName;
            return this;
        }

        public Builder webViewTimeOut(int webViewTimeOut){
            this.webViewTimeOut = webViewTimeOut;
            return this;
        }

        public Builder versionName(String versionName){
            this.versionName = versionName;
            return this;
        }

        public Builder uuidCallBack(IAPMUuidCallBack iUuidCallBack){
            this.iUuidCallBack = iUuidCallBack;
            return this;
        }

        public Builder initPassKey(String initPassKey){
            this.initPassKey = initPassKey;
            return this;
        }

        public Builder accountIdCallBack(IAPMAccountIdCallBack iAccountCallBack){
            this.iAccountCallBack = iAccountCallBack;
            return this;
        }

        public Builder crashCallBack(IAPMCrashCallBack iCrashCallBack){
            this.iCrashCallBack = iCrashCallBack;
            return this;
        }

        public Builder customDataCallBack(IAPMCustomDataCallBack iCustomDataCallBack){
            this.iCustomDataCallBack = iCustomDataCallBack;
            return this;
        }

        public Builder crashParameters(CrashInitParameters crashParameters){
            this.crashInitParameters = crashParameters;
            return this;
        }

        /**
         * Each call creates a separate ApmConfig from the builder's current values, so one builder
         * can produce several configs; later setter calls do not affect configs already built.
         */
        public ApmConfig build(){
            return new ApmConfig(this);
        }
    }
}
