/*
 * Read-only accessors for the logged-in user's pin, nickname, avatar, token and mobile. It also
 * defines string constants for a user-data response: an action name, the scene and result extra
 * keys, and scene codes 0 to 3.
 */
package com.jd.jrapp.library.common.login;

/**
 * 登录信息的接口
 */
public interface UserData {

    String getUserPin();

    String getUserNickName();

    String getUserAvatar();

    String getUserToken();

    String getUserMobile();

    /*----------------------广播定义  Begin---------------------------*/

    //请求返回
    String USER_DATA_RESPONSE = "com.jd.jrapp.library.common.user.getUserDataResponse";
    //请求状态
    String SCENE = "scene";
    //请求成功
    String RESULT = "result";
    //未登录
    String SCENE_0 = "0";
    //已登录，未激活
    String SCENE_1 = "1";
    //已登录，已激活
    String SCENE_2 = "2";
    //已登录，移动网络
    String SCENE_3 = "3";

    /*----------------------广播定义  end---------------------------*/
}
