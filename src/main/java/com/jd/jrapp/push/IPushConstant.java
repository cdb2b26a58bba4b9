package com.jd.jrapp.push;

/**
 * Push channel kinds (PushManager.setType): 3 after a login, 4 after a logout.
 */
public interface IPushConstant {
    int TYPE_DEFAULT = 0;
    int TYPE_LOGIN = 3;
    int TYPE_LOGOUT = 4;
}
