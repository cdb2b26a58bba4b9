/*
 * Holds the shared intent actions, extra keys and numeric codes that the long-connection service
 * and its callers exchange, plus a lazily loaded signing key. The nested classes group status
 * results, command identifiers and encryption modes as int codes. getSecurityKey loads a native
 * library on first use, asks it for the key, and caches the result in a static field so later
 * calls skip the native step.
 */
package com.jd.jrapp.library.longconnection.constants;

import android.text.TextUtils;

import com.jd.jrapp.library.longconnection.core.JDDCSService;

public class JDDCSConstant {

    public static final String RECEIVE_ACTION = "com.selroza.intent.action.RECEIVE";//长连接收到消息的通知，用于接收返回的消息
    public static final String COMMAND_ACTION = "com.selroza.intent.action.COMMAND";//长连接执行命令的通知，用于发送相关控制指令

    public static final String CONSTANT_MQTT_PUBLISH = "publishMessage";//用于发布消息的参数
    public static final String CONSTANT_RECONNECT = "reConnect";//用于重连
    public static final String CONSTANT_SUB_TOPIC_MANUAL_LIST = "subTopicManualList";//需要订阅的特殊的Topic
    public static final String CONSTANT_UN_SUB_TOPIC_MANUAL_LIST = "unSubTopicManualList";//需要取消订阅的Topic

    public static final String CONSTANT_MQTT_CONFIG = "mqttConfig";
    public static final String CONSTANT_MSG_RECEIVER = "msgReceiver";
    public static final String CONSTANT_DATA = "data";
    public static final String CONSTANT_LOG_ENABLE = "CONSTANT_LOG_ENABLE";
    public static final String CONSTANT_COMMAND = "command";
    public static final String CONSTANT_STATUS_CODE = "statusCode";
    public static final String CONSTANT_MESSAGE = "errorMssage";
    public static final String CONSTANT_TOPIC_ARRAY = "topicArray";

    /**
     * Derived from the class object rather than written as a literal, so it still matches if the
     * service class is renamed or moved.
     */
    public static final String SERVICE_NAME = JDDCSService.class.getName();

    public static final String CONSTANT_TOPIC = "topic";

    /**
     * Values fall into bands: 100 for no server reply, 200 and 201 for success, 300 to 302 for
     * errors and 500 for no connection.
     */
    public static class STATUS {
        /**
         * 服务器未返回
         */
        static final public int NO_RESULT = 100;
        /**
         * 成功
         */
        static final public int OK = 200;
        /**
         * 已经绑定，重复绑定
         */
        static final public int BIND_ALREADY = 201;
        /**
         * 出现未知错误
         */
        static final public int ERROR = 300;
        /**
         * json解析错误
         */
        static final public int ERROR_PARSE_JSON = 301;
        /**
         * 解析错误
         */
        static final public int ERROR_PARSE_EXCEPTION = 302;
        /**
         * 提示未连接
         */
        static final public int NO_CONNECT = 500;
    }

    /**
     * Codes are not ordered by kind: ON_DATA (101) sits between BIND_APP (100) and UN_BIND_APP
     * (200), so compare against the named constant rather than a numeric range.
     */
    public static class COMMAND {
        /**
         * 日志控制
         */
        static final public int LOG_ENABLE = 1;
        /**
         * 设备绑定
         */
        static final public int BIND_APP = 100;
        /**
         * 设备解绑
         */
        static final public int UN_BIND_APP = 200;
        /**
         * 收到消息
         */
        static final public int ON_DATA = 101;
        /**
         * 连接丢失
         */
        static final public int CONNECTION_LOST = 102;
        /**
         * 发布
         */
        static final public int PUBLISH = 104;
        /**
         * 订阅
         */
        static final public int SUBSCRIBE = 106;
        /**
         * 取消订阅
         */
        static final public int UN_SUBSCRIBE = 107;
    }

    /**
     * JDDCSService.operateSendData compares mqttConfig.encryptType with the literal 1, the value
     * of AES_CBC, to decide whether the payload is encrypted before publishing.
     */
    public static class ENCRYPT {
        /**
         * 不加密
         */
        static final public int NO_ENTRY = 0;
        /**
         * AES_CBC加密
         */
        static final public int AES_CBC = 1;
    }

    /**
     * Cached result of the native lookup; getSecurityKey keeps asking the native side until this
     * holds a non-empty key.
     */
    private static String SECURITY_KEY = "";
    /**
     * Set only when loadLibrary returns normally; a failed load leaves it false so the next
     * getSecurityKey call tries the load again.
     */
    private static boolean isLoad = false;

    /**
     * 获取签名key
     */
    public static String getSecurityKey() {
        if (!TextUtils.isEmpty(SECURITY_KEY)) {
            return SECURITY_KEY;
        }

        if (!isLoad) {
            try {
                // loadLibrary reports a missing or incompatible library with UnsatisfiedLinkError,
                // an Error rather than an Exception, which is why Throwable is caught; the caller
                // then just gets the cached value unchanged.
                System.loadLibrary("jddcs_key");
                isLoad = true;
            } catch (Throwable e) {
                isLoad = false;
            }
        }

        // The native method may only be called once its library is loaded, otherwise the call
        // itself throws UnsatisfiedLinkError.
        if (isLoad) {
            SECURITY_KEY = getSecurityKeySO();
        }

        return SECURITY_KEY;
    }

    /**
     * 从native库获取签名key
     */
    private static native String getSecurityKeySO();


}
