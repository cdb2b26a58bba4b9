/*
 * Plain holder for a login request: the target page uri, whether to refresh login state afterwards
 * (true by default), and a UserData object kept in the field named callback.
 */
package com.jd.jrapp.library.common.login;

/**
 * 登录请求
 */
public class LoginRequest {

    // 指定登录完跳转的页面uri
    public String target = "";

    /**
     * 登录完成是否更新一下自己的登录状态
     */
    public boolean checkLogin = true;
    public UserData callback;

    public LoginRequest() {
    }

    public LoginRequest(String target, boolean checkLogin, UserData loginPlugin) {
        this.target = target;
        this.checkLogin = checkLogin;
        this.callback = loginPlugin;
    }
}
