/*
 * Raw-typed NoOpCallback subclass that adds an abstract onObject hook and a code constant.
 */
package com.jd.jrapp.library.callback;

/**
 * 对象结果回调
 */
public abstract class ObjectCallback extends NoOpCallback {
    public static int CODE_OBJECT = 610;
    public abstract void onObject(Object object);

}
