/*
 * Contract that LoginManager forwards to once setLoginService installs an implementation. While
 * none is set, LoginManager answers its queries itself with false or an empty string.
 */
package com.jd.jrapp.library.common.login;

import android.content.Context;

/**
 * 登录提供的接口方法
 */
public interface LoginService {
    void setLoginType(int code);
    /*** 处理登录和登录回调 */
    void startLogin(Context context);
    void startLoginWithCallback(Context context, LoginCallback loginCallback);
    /*** 改变登录状态 */
    void setLoginState(boolean isLogin);
    boolean isLogin();
    boolean isSafetyLogin();

    String getNickName();
    String getPin();
    String getToken();

    String getAccount();
}
