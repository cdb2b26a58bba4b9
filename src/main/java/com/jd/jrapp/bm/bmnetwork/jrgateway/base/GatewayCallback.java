/*
 * Adapts the network library's Callback2 into typed business hooks. onResponse and onFailure first
 * let a subclass consume the result through interceptResponse or interceptFailure. Otherwise a
 * GatewayResponse is split by its business code into a success or a gateway error, and the outcome
 * is posted to this callback's GatewayHandler. That handler then calls onSuccess or onError,
 * followed by onComplete, on the chosen RunPlace. The response type is either passed in or read
 * from the subclass's generic superclass.
 */
package com.jd.jrapp.bm.bmnetwork.jrgateway.base;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.jd.jrapp.bm.bmnetwork.jrgateway.interceptor2.GatewayResponse;
import com.jd.jrapp.library.libnetworkbase.Cancelable;
import com.jd.jrapp.library.libnetworkbase.Callback2;
import com.jd.jrapp.library.libnetworkbase.Response2;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

@SuppressWarnings("rawtypes")
public class GatewayCallback<T> implements GatewayConstants, com.jd.jrapp.bm.bmnetwork.jrgateway.provider.GatewayConstants, Callback2 {

    /**
     * Every constructor creates the handler bound to this instance, so each callback has its own
     * handler and its own prompt-shown state.
     */
    private GatewayHandler handler;
    private Type responseType;

    private Context context;

    public GatewayCallback(Type responseType) {
        this(responseType, RunPlace.MAIN_THREAD);
    }

    public GatewayCallback(Type type, RunPlace runPlace) {
        this.responseType = type;
        this.handler = new GatewayHandler(this, runPlace);
    }

    @Deprecated
    // 请使用Type间接的构造方法
    public GatewayCallback(Class responseType) {
        this(responseType, RunPlace.MAIN_THREAD);
    }

    public GatewayCallback(RunPlace runPlace) {
        this.responseType = resolveResponseType();
        this.handler = new GatewayHandler(this, runPlace);
    }

    /**
     * Walks up to the class whose direct superclass is GatewayCallback and reads its first type
     * argument. For class A extends GatewayCallback<User>, and for class B extends A, both resolve
     * to User. A raw subclass, a type variable, or a plain GatewayCallback instance falls back to
     * a TypeToken over T.
     */
    private Type resolveResponseType() {
        Class<?> c = getClass();
        while (c.getSuperclass() != null && c.getSuperclass() != GatewayCallback.class) {
            c = c.getSuperclass();
        }
        Type superType = c.getGenericSuperclass();
        if (superType instanceof ParameterizedType) {
            Type arg = ((ParameterizedType) superType).getActualTypeArguments()[0];
            if (!(arg instanceof TypeVariable)) {
                return arg;
            }
        }
        return new TypeToken<T>() {
        }.getType();
    }

    public GatewayCallback() {
        this(RunPlace.MAIN_THREAD);
    }


    @Deprecated // 请使用Type间接的构造方法
    public GatewayCallback(Class tClass, RunPlace runPlace) {
        this.responseType = tClass;
        this.handler = new GatewayHandler(this, runPlace);
    }

    /**
     * 网络错误或HTTP错误的处理
     *
     * @param req
     * @param typeErrCode
     * @param statusCode
     * @param e
     */
    @Override
    final public void onFailure(Cancelable req, int typeErrCode, String statusCode, Exception e) {
        // A true result suppresses the handler entirely: neither onError nor onComplete is called.
        if (interceptFailure(req, typeErrCode, statusCode, e)) {
            return;
        }
        handler.postFailure(TYPE_FAILURE, typeErrCode, statusCode, e);
    }


    @Override
    final public void onResponse(Cancelable req, Response2 resp) throws IOException {
        if (interceptResponse(req, resp)) {
            return;
        }
        // Responses that are not GatewayResponse are dropped silently, and no hook, including
        // onComplete, runs.
        if (!(resp instanceof GatewayResponse)) {
            return;
        }

        GatewayResponse response = (GatewayResponse) resp;
        int businessCode = response.getBean().getCode();
        response.getBean().getMessage();
        // Business code 0 is the only success. Any other code is reported as TYPE_GATEWAY_ERROR
        // with msg set to errorMessage, or to message when errorMessage is empty. msg stays "" if
        // reading either one throws.
        if (businessCode == 0) {
            // 处理成功结果集合
            handler.postSuccess(businessCode, response.getBean().getMessage(), response.getBean().getData());
        } else {
            // 错误信息优先取errorMessage，为空时取message
            String msg = "";
            try {
                msg = response.getBean().getErrorMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = response.getBean().getMessage();
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }

            // 处理异常结果集合
            handler.postFailure(TYPE_GATEWAY_ERROR, businessCode, msg, new Exception("gateway error"));
        }
    }

    protected boolean interceptFailure(Cancelable req, int typeErrCode, String statusCode, Exception e) {
        return false;
    }

    /**
     * Overriding this to return true makes the subclass responsible for the whole response, as
     * AccessKeyUpdater does.
     */
    protected boolean interceptResponse(Cancelable req, Response2 resp) {
        return false;
    }

    /**
     * 接口访问成功
     * 注意：onSuccess()回调中抛出的异常默认是捕获掉的。
     * 如果要抛出，可设置 {@link GatewayConfig#setRethrowErrors(boolean)} 为true,
     * 抛出的异常将在 onComplete(...)被调用之后继续抛出。
     *
     * @param code
     * @param bizName
     * @param result
     */
    public void onSuccess(int code, String bizName, T result) {

    }

    /**
     * Called by the handler for messages sent through GatewayHandler.postMessage.
     */
    public void onMessage(String bizName) {

    }

    /**
     * 接口访问提示
     *
     * @param message
     */
    public void onNotice(String message) {

    }

    /**
     * 接口访问失败
     * 注意：onError(...)回调中抛出的异常默认是捕获掉的。
     * 如果要抛出，可设置 {@link GatewayConfig#setRethrowErrors(boolean)} 为true,
     * 抛出的异常将在 onComplete(...)被调用之后继续抛出。
     *
     * @param typeErrCode 错误的类型
     * @param code        错误码
     * @param msg         异常信息
     * @param e           异常
     */
    public void onError(int typeErrCode, int code, String msg, Exception e) {

    }

    /**
     * 事件的回调
     * 注意：onEvent(...)回调中抛出的异常默认是捕获掉的。
     * 如果要抛出，可设置 {@link GatewayConfig#setRethrowErrors(boolean)} 为true。
     *
     * @param eventType
     * @param event
     */
    public void onEvent(String eventType, T event) {

    }

    /**
     * 业务接口请求的完成
     * 注意：onComplete(...)回调中抛出的异常默认是捕获掉的。
     * 如果要抛出，可设置 {@link GatewayConfig#setRethrowErrors(boolean)} 为true
     *
     * @param success
     */
    public void onComplete(boolean success) {

    }

    /**
     * Exposed so that other code can post events, prompts or messages to this callback through its
     * handler.
     */
    public final GatewayHandler getHandler() {
        return handler;
    }

    public Type getResponseType() {
        return this.responseType;
    }

    /**
     * GatewayHandler reads this context when it shows failure prompts; it stays null unless it is
     * set.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

}
