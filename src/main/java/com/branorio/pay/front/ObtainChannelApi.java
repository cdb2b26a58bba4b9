/*
 * Declares the POST endpoint that returns pre-pay channels. Converter ids 100 and 1000 select the
 * JSON converters registered under those numbers in FrontChannelService, and the request bean is
 * passed as the @Entry argument.
 */
package com.branorio.pay.front;

import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;

public interface ObtainChannelApi {

    /**
     * 获取支付渠道
     *
     * @param reqBean 请求参数
     * @return 封装有发起请求所需要的信息
     */
    @HttpService(
            method = "POST",
            url = "https://api.example/service/getPrePayChannel",
            responseConverter = 1000,
            requestConverter = 100
    )
    HttpRequestAdapter getPrePayChannel(@Entry FrontChannelUserCase.ObtainChannelReqBean reqBean);

}
