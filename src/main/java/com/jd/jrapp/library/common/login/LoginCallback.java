/*
 * Login result callback where onSuccess is required and onCancel and onFailure do nothing by
 * default.
 */
package com.jd.jrapp.library.common.login;

/**
 * 登录回调
 */
public abstract class LoginCallback {
    //登录成功回调
    public abstract void onSuccess();

    public void onCancel(){

    }

    public void onFailure() {

    }
}
