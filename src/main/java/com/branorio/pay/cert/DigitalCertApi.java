/*
 * Declares the three POST calls of the certificate flow: send SMS, confirm SMS and get status.
 * They are overloads of create, and the request bean type selects which one is called. The
 * annotation ids refer to converters registered in CertHttpService; the send call uses the plain
 * JSON converter 100 and the other two the encrypting converter 101.
 */
package com.branorio.pay.cert;

import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.annotation.Entry;
import com.branorio.v2.net.http.annotation.HttpService;

public interface DigitalCertApi {

    @HttpService(method = "POST", url = "https://gateway.payment.example/account/certificate/sendSms",
            requestConverter = 100, responseConverter = 1000)
    HttpRequestAdapter create(@Entry DigitalCertSendSms.ReqBean bean);

    /**
     * The confirm and status calls share request converter 101 and response converter 1000; only
     * sendSms posts with converter 100.
     */
    @HttpService(method = "POST", url = "https://gateway.payment.example/account/certificate/confirmSms",
            requestConverter = 101, responseConverter = 1000)
    HttpRequestAdapter create(@Entry DigitalCertSmsConfirm.ReqBean bean);

    @HttpService(method = "POST", url = "https://gateway.payment.example/account/certificate/getStatus",
            requestConverter = 101, responseConverter = 1000)
    HttpRequestAdapter create(@Entry DigitalCertStatus.ReqBean bean);
}
