package com.jd.jrapp.library.libnetworkbase;

import java.io.IOException;

/**
 * Receives the result of NetworkClient.enqueue. onResponse may throw IOException, which whoever
 * invokes this callback must handle.
 */
public interface Callback2 {
    /**
     * 成功返回接口
     * @param cancelable cancelable
     * @param response response
     * @throws IOException IOException
     */
    void onResponse(Cancelable cancelable, Response2 response) throws IOException;

    /**
     * 错误返回接口
     *
     * @param cancelable cancelable
     * @param responseCode 返回code
     * @param responseMessage 返回消息
     * @param e exception
     */
    void onFailure(Cancelable cancelable, int responseCode, String responseMessage, Exception e);
}
