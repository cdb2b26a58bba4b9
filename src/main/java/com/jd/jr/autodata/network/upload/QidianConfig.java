/*
 * Holds process-wide upload settings as mutable static fields: session and user identifiers, the
 * encryption mode, size and batch limits, and endpoint URLs. Most endpoints are a base plus a
 * path. Three bases can be replaced at startup through the system properties qidian.cdnBaseUrl,
 * qidian.apiBaseUrl and qidian.collectBaseUrl. Derived URLs are computed once, during class
 * initialization, so assigning a base field later does not change them. The static block runs
 * after every field initializer and overwrites three of the derived values.
 */
package com.jd.jr.autodata.network.upload;

public class QidianConfig {
    /**
     * 来源名称
     */
    public static String refererName = "";

    /**
     * 是否启用开关
     */
    public static boolean enabled = true;
    /**
     * 用户标识
     */
    public static String userPin = "";
    /**
     * 唯一标识，就是设备号
     */
    public static String deviceId = "";
    /**
     * 本次应用启动的唯一标识
     */
    public static String sessionId = "";
    /**
     * refBid key
     */
    public static String refBidKey = "QD_REF_BID";
    /**
     * app版本信息
     */
    public static String appVersion = "";
    /**
     * 加密模式，默认1
     */
    public static String encryptMode = "1";

    /**
     * 是否输出log
     */
    public static final boolean debugEnabled = true;
    /**
     * 日志文件的大小
     * 10M = 10*1024*1024 B;
     */
    public final static long maxFileSize = 10 * 1024 * 1024;

    /**
     * 日志文件的最大上报条数
     */
    public static final int maxBatchSize = 10;
    /**
     * 内网域名
     */
    public static String innerBaseUrl = "https://internal.host.example/";
    /**
     * 静态域名
     */
    public static String staticBaseUrl = System.getProperty("qidian.cdnBaseUrl", "https://cdn.host.example/");
    /**
     * 指纹域名
     */
    public static final String fpBaseUrl = "https://collect.host.example/";
    /**
     * 主域名
     */
    public static String qidianBaseUrl = System.getProperty("qidian.apiBaseUrl", "https://api.host.example/");
    /**
     * 指纹预发域名
     */
    public static String fpTestBaseUrl = "http://collect-pre.host.example/";

    /**
     * 录像上报接口
     */
    public static final String heatMapUploadUrl = "https://stream.host.example/receiveStream";
    /**
     * 配置文件路径地址
     */
    public static String configUrl = innerBaseUrl + "app/singularity/configfile/url";
    /**
     * 切换开关接口
     */
    public static String switchUrl = qidianBaseUrl + "switch";
    /**
     * ex5开关接口
     */
    public static final String ex5SwitchUrl = qidianBaseUrl + "ex5Switch";
    /**
     * 上报地址
     */
    public static String npvuvUrl = System.getProperty("qidian.collectBaseUrl", "https://collect.host.example/") + "npvuv";
    /**
     * 加密上报地址
     */
    public static String npvuvEnUrl = System.getProperty("qidian.collectBaseUrl", "https://collect.host.example/") + "npvuv_en";
    /**
     * 加密上报备用上报地址
     */
    public static String npvuvAltUrl = System.getProperty("qidian.collectBaseUrl", "https://collect.host.example/") + "npvuv";

    private static final String appName = "jrapp";

    private static final int retryLimit = 10;

    /**
     * 白名单配置地址
     */
    public static String whitelistUrl = qidianBaseUrl + "oldiospush/singularity/configfile/whitelist";

    static {
        // Static initializers run in text order, so this block sees every field above already set,
        // and its assignments replace their initial values.
        applyUrlOverrides();
    }

    /**
     * Rebuilds the config and whitelist URLs from the static and main bases, and re-reads the
     * collect base so npvuvUrl follows the property as it stood at class load.
     */
    private static void applyUrlOverrides() {

        // Replaces the innerBaseUrl-based value set above, so configUrl is always derived from
        // staticBaseUrl after initialization.
        configUrl = staticBaseUrl + "singularity/configfile/url";
        // Replaces the oldiospush path used in the field initializer with the shorter singularity
        // path.
        whitelistUrl = qidianBaseUrl + "singularity/configfile/whitelist";
        // With default properties this text equals npvuvAltUrl, which QidianUploader relies on
        // when choosing whether to redirect to the encrypted endpoint.
        npvuvUrl = System.getProperty("qidian.collectBaseUrl", "https://collect.host.example/") + "npvuv";
    }
}
