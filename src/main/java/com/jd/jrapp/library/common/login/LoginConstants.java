/*
 * Shared int login modes and string keys for login extras. LoginManager passes LOGIN_MODE_2 to
 * setLoginType and puts CHECK_LOGIN_CALLBACK as a true boolean extra.
 */
package com.jd.jrapp.library.common.login;

/**
 * 登录相关常量
 */
public interface LoginConstants {
    int LOGIN_MODE_1 = 1;//免密通道
    int LOGIN_MODE_2 = 2;//免密通道失败之后通用通道
    int LOGIN_MODE_3 = 3;
    int LOGIN_MODE_8 = 8;
    /**
     * 传递目标页面
     */
    String TARGET_CONTEXT = "target_contxt";

    /**
     * 调起页面之前，已经指定回调
     */
    String CHECK_LOGIN_CALLBACK = "CheckLoginCallback";
    String LOGIN_TYPE = "login_type";
    String PWD = "pwd";// 密码
    String FACE = "face";// 人脸
    String TOKEN = "token";
    String LOGIN_FROM_PAY = "login_from_pay";
    String FROM = "from";
    String FORCE = "force";
}
