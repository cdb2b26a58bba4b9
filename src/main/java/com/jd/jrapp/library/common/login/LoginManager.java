/*
 * Static entry point for login. Queries and login requests go to the one LoginService installed
 * through setLoginService, and while none is set they return false or an empty string.
 * startLoginActivity either reports success at once when the user is already logged in, or opens
 * the given login Activity while keeping the callback in the static loginCallback field. All state
 * is static, so every caller in the process shares it.
 */
package com.jd.jrapp.library.common.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 登录入口管理
 */
public class LoginManager {
    public static UserData userData;

    public static int loginState=1;

    public static LoginCallback loginCallback;
    public static final String MODULE_NAME = "UCenter";//通用登录

    private static LoginService loginService;

    /**
     * 启动登录页面，已登录时直接回调成功
     **/
    public static void startLoginActivity(Context context, Class<? extends Activity> targetCls, LoginCallback callback) {
        // The callback is stored before the check, so on the not-logged-in path it stays set after
        // this method returns, even when context is null.
        loginCallback = callback;
        if (isLogin()) {
            if (loginCallback != null) {
                loginCallback.onSuccess();
                // Cleared so the static field stops holding the callback once success has been
                // reported.
                loginCallback = null;
            }
        } else {
            if (loginService != null) {
                loginService.setLoginType(LoginConstants.LOGIN_MODE_2);//免密登录失败后调入
            }
            // loginState moves from its initial 1 to 2 whenever this path is taken, even if no
            // page is started.
            loginState = 2;
            if(context==null){
                return;
            }
            Intent i = new Intent();
            i.setClass(context, targetCls);//指定登录页面
            i.putExtra(LoginConstants.CHECK_LOGIN_CALLBACK, true);
            if(!(context instanceof Activity)){
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//非Activity的context启动需要新任务栈
            }

            context.startActivity(i);
        }
    }

    public static void login(Context context, LoginCallback loginCallback){
        if(loginService==null){
            // With no service installed, the callback is never invoked.
            return;
        }
        loginService.startLoginWithCallback(context,loginCallback);
    }

    public static LoginService getLoginService() {
        return loginService;
    }

    public static void setLoginService(LoginService loginService) {
        LoginManager.loginService = loginService;
    }

    public static boolean isSecureLogin() {
        if(loginService==null){
            return false;
        }
        return loginService.isSafetyLogin();
    }

    public static void setLoginState(boolean isLogin){
        if(loginService==null){
            return;
        }
        loginService.setLoginState(isLogin);
    }

    /**
     * 判断登录状态
     *
     * @return boolean
     */
    public static boolean isLogin() {
        if (loginService == null) {
            return false;
        }
        return loginService.isLogin();
    }

    /**
     * 获取nickName
     *
     * @return
     */
    public static String getNickName() {
        if (loginService == null) {
            return "";
        }
        return loginService.getNickName();
    }

    public static String getPin() {
        if (loginService == null) {
            return "";
        }
        return loginService.getPin();
    }

    /**
     * 获取token
     */
    public static String getToken() {
        if (loginService == null) {
            return "";
        }
        return loginService.getToken();
    }

    public static String getAccount() {
        if (loginService == null) {
            return "";
        }
        return loginService.getAccount();
    }

}
