/*
 * Declares navigation entry points, overloaded by how the target is given: a URI string, a
 * ForwardBean, a Context with a class name and JSON text, or an int class code with JSON. Further
 * overloads add a ResultCallback, an ExtendForwardParamter, an int[] params array, or an
 * isFinishSelf flag with a requestCode, and each implementation decides what these extras mean.
 */
package com.jd.jrapp.library.common.source;

import android.content.Context;

/**
 * 抽象跳转接口
 *
 */
public interface Forwarder {

    void forward(String uri);

    void forward(String uri, String tlp);
    void forwardTo(String uri, String forwardName);
    void forward(ForwardBean bean, int[] params);
    void forward(ForwardBean bean, ResultCallback callback);
    void forward(ForwardBean bean, ResultCallback callback, int[] params);

    void forward(Context context, String clazz, String json);
    void forward(Context context, String clazz, String json, boolean isreplace, int requestCode);

    void forward(String uri, String ptag, ExtendForwardParamter param);
    void forward(String uri, String ptag, ExtendForwardParamter param, int[] params);

    void forward(int clazz, String from, String json, ExtendForwardParamter extendForwardParamter, boolean isFinishSelf, int requestCode);
    void forward(int clazz, String from, String json, ExtendForwardParamter extendForwardParamter, boolean isFinishSelf, int requestCode, int[] params);

    void forward(int clazz, String json);
    void forward(int clazz, String from, String json);

    void forward(ForwardBean bean);
}
