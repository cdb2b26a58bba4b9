/*
 * Holds request keys, state and error codes and endpoint names for the live module, plus static
 * session fields that JDCNLiveLogImpl reads as a subclass. liveType, roomId, userId, liveUrl,
 * logPush and logPull are static, so every instance shares one set of values, and the uploader
 * reads them when it builds each request. getBaseUrl and getWssUrl choose between pre-release and
 * online hosts by AppConfig.isTestMode; only the HTTP base URL can be overridden by a system
 * property.
 */
package com.fenrelin.live.biz;

import com.fenrelin.utils.AppConfig;

public class WealthConstant {

    /**
     * JDCNLiveLogImpl stores the serialized base request under this key.
     */
    public static final String KEY_BASE_REQ = "reqData";
    public static final String KEY_RESPONSE = "response";
    /**
     * In log requests this key carries AppConfig.secretKey.
     */
    public static final String KEY_APP_KEY = "appAuthorityKey";
    public static final String KEY_APP_NAME = "appName";
    public static final String KEY_BUSINESS_ID = "businessId";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_LIVE_ROOM_ID = "liveRoomId";
    public static final String KEY_WSS_URL = "KEY_WSS_URL";

    /**
     * The uploader picks this key or KEY_LIVE_URL by liveType; the value is liveUrl either way.
     */
    public static final String KEY_PUSH_URL = "pushUrl";//直播推流地址 键值
    public static final String KEY_LIVE_URL = "pullUrl";
    public static final String KEY_ONLINE_VIDEO_URL = "onlineVideoUrl";
    public static final String KEY_NICKNAME = "nickname";
    public static final String KEY_IS_FIRST_IN = "isFirstIn";
    public static final String KEY_IS_ANCHOR = "isAnchor";
    public static final String KEY_IS_LIVE = "isLive";

    //图集交互使用到的参数
    public static final String KEY_CONFIG_TYPE = "configType";
    public static final String KEY_OFFSET = "offset";
    public static final String KEY_OFFSET_FOR_LIN = "offset_for_lin";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_IMAGE_EVENT = "eventCode";
    public static final String KEY_EVENT_TYPE = "eventType";
    /**
     * Event codes are the strings "0" and "1", not ints.
     */
    public static final String KEY_IMAGE_EVENT_TEACH_ING = "0";
    public static final String KEY_IMAGE_EVENT_TEACH_CANCEL = "1";
    public static final String KEY_IMAGE_ID = "imageId";
    public static final String KEY_IMG_ORDER_LIST = "orderList";
    public static final String KEY_IMG_DEL_LIST = "deleteList";
    public static final String KEY_IMG_BASE64 = "base64";

    public static final String WSS_INF_NAME_List = "WSS_INF_NAME_List";

    // 直播流状态
    public static final int JDCN_STREAM_STATE_NOTSTART      = 0;                //未开始
    public static final int JDCN_STREAM_STATE_LIVING        = 1;                //直播中
    public static final int JDCN_STREAM_STATE_LIVE_STOP     = 2;                //主播掉线
    public static final int JDCN_STREAM_STATE_ROOM_OFF      = 3;                //直播间关闭
    public static final int JDCN_STREAM_STATE_INTERRUPT     = 4;               //主播中断

    // 审核状态
    public static final String Chart_STATUS_CHECKING         = "0";             //审核中
    /**
     * Review statuses are strings, so compare them with equals, not ==.
     */
    public static final String Chart_STATUS_PASS             = "1";             //通过
    public static final String Chart_STATUS_REJECT           = "2";             //拒绝

    // 直播模式
    public static final int MODE_LIVE  = 0;              // 裸流
    public static final int MODE_VIDEO = 1;              // 视频

    // 播放器状态
    public static final int STATE_STREAM_STARTED                  = 1000;                //直播流开始
    /**
     * Player states (1000–1003, 1008–1013) and the failure codes below (1007, 1014–1023) do not
     * share any value, and the network states sit apart in the 1100s.
     */
    public static final int STATE_STREAM_BUFFERING_START          = 1001;                //直播流缓冲中
    public static final int STATE_STREAM_BUFFERING_END            = 1002;                //直播流缓冲结束
    public static final int STATE_STREAM_COMPLETE                 = 1003;                //直播流结束
    public static final int STATE_STREAM_HEARTBEAT_NOT_READY      = 1008;                //掉线心跳
    public static final int STATE_STREAM_HEARTBEAT_PUSH_FINISHED  = 1009;                //直播中断心跳
    public static final int STATE_STREAM_HEARTBEAT_ROOM_OFFLINE   = 1010;                //下播中断心跳
    public static final int STATE_STREAM_HEARTBEAT_INTERRUPT      = 1011;                //主播断流
    public static final int STATE_CAMERA_FACING_BACK              = 1012;                //后置摄像头
    public static final int STATE_CAMERA_FACING_FRONT             = 1013;                //前置摄像头

    public static final int STATE_NETWORK_NONE                    = 1101;                //网络连接断开
    public static final int STATE_NETWORK_MOBILE                  = 1102;                //流量
    public static final int STATE_NETWORK_WIFI                    = 1103;                //WIFI


    public static final int CODE_JD_CLOUD_FAILED                  = 1007;                //云直播失败
    public static final int CODE_LIVE_CONFIG_FAILED               = 1014;                //获取直播配置信息失败
    public static final int CODE_LIVE_CONFIG_TIMEOUT              = 1015;                //获取直播配置信息超时
    public static final int CODE_PUSH_CONFIG_FAILED               = 1016;                //获取推流地址失败
    public static final int CODE_PUSH_CONFIG_TIMEOUT              = 1017;                //获取推流地址超时
    public static final int CODE_PUSH_PERMISSION_NEGATIVE         = 1018;                //无直播权限
    public static final int CODE_ROOM_NOT_OPEN_YET                = 1019;                //直播未开启
    public static final int CODE_ROOM_OFFLINE                     = 1020;                //直播已下线
    public static final int CODE_JD_CLOUD_FAILED_WITH_NO_NETWORK  = 1021;                //云直播登录因为网络问题失败
    public static final int CODE_JD_CLOUD_FAILED_WHILE_STILL_PLAYING  = 1022;            //云直播登录因为播放过程中某个环节失败
    public static final int CODE_BUILD_VERSION_TOO_LOW            = 1023;                //手机系统太低

    /**
     * Negative codes -97 to -99 stay apart from every positive state and failure code; they are
     * not declared in numeric order.
     */
    public static final int CODE_NETWORK_CALLBACK_LOST            = -98;                 //网络回调丢失
    public static final int CODE_AUTH_INPUT_ILLEGAL               = -99;                 //用户输入非法
    public static final int CODE_PLAY_CONFIG_ILLEGAL              = -97;                 //播放参数配置不合法


    /**
     * Endpoint names are appended directly to getBaseUrl(); the uploader posts to the base URL
     * plus "uploadInfo".
     */
    public static final String BIZ_URL_PUBLIC_SCREEN          = "queryCommentMessageNew";                //查询直播间公屏消息
    public static final String BIZ_URL_QUERY_CONFIG            = "queryConfig";                          //查询livingConfig
    public static final String BIZ_URL_QUERY_MSG               = "queryCommentMessage";                          //查询直播间消息
    public static final String BIZ_URL_QUERY_HISTORY_MSG       = "queryCommentMessageHistory";                          //查询直播间历史消息
    public static final String BIZ_URL_GET_IMG_LIST            = "getImageList";                         //获取图集列表
    public static final String BIZ_URL_UPT_IMG_LIST            = "updateImageList";                          //更新图集列表
    public static final String BIZ_URL_GET_USE_IMG             = "getUsedImage";                       //获取正在投放的图片
    public static final String BIZ_URL_UPT_USED_IMG            = "updateUsedImage";                       //更新正在投放的图片
    public static final String BIZ_URL_UPT_IMG_EVENT           = "uploadImageEvent";                       //图集相关打点记录
    public static final String BIZ_URL_UPLOAD_LIVE_TRACK       = "uploadInfo";                       //视频相关打点记录
    public static final String BIZ_URL_UPLOAD_IMAGE            = "uploadImage";                       //上传base64图片
    public static final String BIZ_URL_HEART_BEAT              = "heartBeat";                       //主播心跳


    /**
     * Business codes use the 2000 range and are separate from the TYPE_* values held in liveType.
     */
    public static final int BUSINESS_PUSH     = 2000;                //推流
    public static final int BUSINESS_PULL     = 2001;                //拉流

    /**
     * liveType holds one of these. The uploader compares only against TYPE_LIVE_PUSH, so
     * TYPE_VIDEO and TYPE_LIVE_PULL both take the pull path: the logPull gate and the "pullUrl"
     * key.
     */
    public static final int TYPE_VIDEO     = 0;                //视频播放
    public static final int TYPE_LIVE_PUSH = 1;                //推流
    public static final int TYPE_LIVE_PULL = 2;                //拉流

    /**
     * Starts as TYPE_VIDEO, so until it is set, uploads are gated by logPull.
     */
    public static int liveType = TYPE_VIDEO;

    /**
     * Until set, log requests carry empty room, user and URL values.
     */
    public static String roomId = "";
    public static String userId = "";
    public static String liveUrl = "";

    /**
     * By default only push sessions are uploaded; set logPull to true to upload pull and video
     * logs.
     */
    public static boolean logPush = true;
    public static boolean logPull = false;

    /**
     * Both prefixes end in "/", because endpoint names are concatenated without a separator.
     */
    public static final String HOST_PATH_PRE  = "https://gateway-pre.example/gw/generic/live/na/m/";
    public static final String HOST_PATH_ONLINE    = "https://gateway.example/gw/generic/live/na/m/";

    public static final String HOST_WSS_PRE = "wss://live-pre.example/";
    public static final String HOST_WSS_ONLINE = "wss://live-pro.example/";

    /**
     * Test mode always returns the pre-release host. Otherwise the system property
     * "fenrelin.live.baseUrl" replaces the online host when set. For example, with test mode off
     * and no property, the upload target is HOST_PATH_ONLINE + "uploadInfo".
     */
    protected static String getBaseUrl() {
        if(AppConfig.isTestMode()){
            return HOST_PATH_PRE;
        }else {
            // An override must end in "/", or the appended endpoint name joins the last path
            // segment.
            return System.getProperty("fenrelin.live.baseUrl", HOST_PATH_ONLINE);
        }
    }

    /**
     * Unlike getBaseUrl, this has no system-property override.
     */
    public static String getWssUrl(){
        if(AppConfig.isTestMode()){
            return HOST_WSS_PRE;
        }else {
            return HOST_WSS_ONLINE;
        }
    }
}
