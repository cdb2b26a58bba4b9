/*
 * Holds the timings, byte counts, status and error details of one network request, and renders
 * them either as a readable multi-line string or as a flat string map with fixed report fields
 * added. The constructor supplies most values, and setters fill in the timings and addresses known
 * later. Both toString and toMap first call replaceHostWithIp. When the host field differs from
 * the url's host, that call rewrites the url field in place and records the old host, so every
 * later output sees the rewritten url.
 */
package com.jd.framework.performance;

import android.text.TextUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public class RequestPerformanceInfo {
    /**
     * Overwritten from PerfUtils.SessionIdProvider on every toMap call, so a value assigned
     * beforehand never reaches the map.
     */
    public String sessionId ;
    /**
     * Together with typeId and platformId, copied unchanged into toMap under the same key names.
     */
    public String netType = "networkInfo";
    public String typeId = "1";
    public String platformId = "6";
    /**
     * Has no setter; it appears as httplibtype in toString and as libType in the map.
     */
    private String libType = "OkHttp";
    /**
     * Changed by replaceHostWithIp, so after the first toString or toMap it may carry host in
     * place of the original host part.
     */
    private String url;//请求地址
    /**
     * When non-empty and different from the url's host, it replaces that host inside url; null or
     * empty turns the rewrite off.
     */
    private String host;
    private String requestIdentity;
    private int totalTime;//请求总耗时
    private int statusCode;//请求状态码
    public int errorCode;//请求错误码
    private long byteSent;//请求发送数据大小
    private long bytesReceived;//请求收到数据大小
    /**
     * Reported only by toString; toMap has no entry for it.
     */
    private String formattedUrlParams;//请求流参数分类
    private PerfUtils.RequestMethodType requestMethodType;//请求方法――get or POST
    /**
     * Printed as requestPrepareTime in toString.
     */
    private int taskTime;//请求实际执行用时
    private int dnsLookupTime;//域名解析时间
    private int tcpHandshakeTime;//tcp握手用时
    private int sslHandshakeTime;//ssl握手用时
    /**
     * Added to bodyTime to form the single getTime entry in toMap.
     */
    private int headersTime;//网络请求发送头信息时间
    private int bodyTime;//网络请求发送Body信息时间
    private int firstPackageTime;//请求收到的首包时间
    /**
     * Not a constructor argument, so it stays 0 until setTotalPackagedTime is called.
     */
    private int totalPackagedTime;
    private String hostIpAddress = "";//网络请求真正ip地址
    /**
     * This initializer is always replaced, because the constructor assigns the contentType
     * argument.
     */
    private String contentType = "";//请求收到的数据ContentType
    /**
     * Null until setNetworkType is called; toMap then stores a null value under networkType.
     */
    private String networkType;//网络类型
    /**
     * toMap writes it as 1 for true and 0 for false.
     */
    private boolean errorTag;
    private String errorMessage;
    /**
     * Set together with originUrlIp only by replaceHostWithIp when it rewrites the url; both
     * appear only in toString.
     */
    private boolean ipConnected;
    private String originUrlIp;

    /**
     * Stores every argument without checking it; networkType, hostIpAddress, totalPackagedTime,
     * ipConnected and originUrlIp come later from setters or from replaceHostWithIp.
     */
    public RequestPerformanceInfo(String url,
                                  String requestIdentity,
                                  int totalTime,
                                  int statusCode,
                                  int errorCode,
                                  long byteSent,
                                  long bytesReceived,
                                  String formattedUrlParams,
                                  PerfUtils.RequestMethodType requestMethodType,
                                  int dnsLookupTime,
                                  int tcpHandshakeTime,
                                  int sslHandshakeTime,
                                  int firstPackageTime,
                                  int taskTime,
                                  int headersTime,
                                  int bodyTime,
                                  String contentType,
                                  String errorMessage,
                                  boolean errorTag,
                                  String host) {
        this.url = url;
        this.requestIdentity = requestIdentity;
        this.totalTime = totalTime;
        this.statusCode = statusCode;
        this.errorCode = errorCode;
        this.byteSent = byteSent;
        this.bytesReceived = bytesReceived;
        this.formattedUrlParams = formattedUrlParams;
        this.requestMethodType = requestMethodType;
        this.dnsLookupTime = dnsLookupTime;
        this.tcpHandshakeTime = tcpHandshakeTime;
        this.sslHandshakeTime = sslHandshakeTime;
        this.firstPackageTime = firstPackageTime;
        this.taskTime = taskTime;
        this.headersTime = headersTime;
        this.bodyTime = bodyTime;
        this.contentType = contentType;
        this.errorMessage = errorMessage;
        this.errorTag = errorTag;
        this.host = host;
    }

    public void setSslHandshakeTime(int sslHandshakeTime) {
        this.sslHandshakeTime = sslHandshakeTime;
    }

    public void setDnsLookupTime(int dnsLookupTime) {
        this.dnsLookupTime = dnsLookupTime;
    }

    /**
     * Cuts the url at the first '?'; only when there is none does it cut at the first ';', else it
     * keeps the whole url, so "a/b;x?y" gives "a/b;x".
     */
    private String stripUrlQuery(String url) {
        int end = url.indexOf("?");
        if (end < 0) {
            end = url.indexOf(";");
            if (end < 0) {
                end = url.length();
            }
        }
        return url.substring(0, end);
    }

    public String getUrl() {
        return url;
    }

    public String getErrorMessage(){
        return errorMessage;
    }

    public void setHostIpAddress(String hostIpAddress){
        this.hostIpAddress = hostIpAddress;
    }

    public void setTcpHandshakeTime(int tcpHandshakeTime) {
        this.tcpHandshakeTime = tcpHandshakeTime;
    }

    public void setFirstPackageTime(int firstPackageTime) {
        this.firstPackageTime = firstPackageTime;
    }

    public int getSslHandshakeTime() {
        return sslHandshakeTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public int getTcpHandshakeTime() {
        return tcpHandshakeTime;
    }

    public int getFirstPackageTime() {
        return firstPackageTime;
    }

    public int getDnsLookupTime() {
        return dnsLookupTime;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setTotalPackagedTime(int totalPackagedTime) {
        this.totalPackagedTime = totalPackagedTime;
    }

    @Override
    public String toString() {
        // Runs before anything is appended, so the printed url, isIpConnected and originUrlIp
        // already reflect the rewrite, and the object itself stays changed afterwards.
        replaceHostWithIp();
        StringBuilder builder = new StringBuilder();
        // The "count time" line adds the stage durations and leaves out firstPackageTime and
        // totalTime, so it can be compared against total time; for example 5+10+20+30+2+3+100
        // gives 170.
        builder.append("\n url:")
                .append(url)
                .append("\n requestIdentity:")
                .append(requestIdentity)
                .append("\n requestPrepareTime:")
                .append(taskTime)
                .append("\n dns lookup time :")
                .append(dnsLookupTime)
                .append("\n tcp handshake time :")
                .append(tcpHandshakeTime)
                .append("\n ssl handshake time :")
                .append(sslHandshakeTime)
                .append("\n request HeadersTime time :")
                .append(headersTime)
                .append("\n request BodyTime time :")
                .append(bodyTime)
                .append("\n first packaged time :")
                .append(firstPackageTime)
                .append("\n total packaged time :")
                .append(totalPackagedTime)
                .append("\n total time:")
                .append(totalTime)
                .append("\n count time : ")
                .append(taskTime + dnsLookupTime + tcpHandshakeTime + sslHandshakeTime + headersTime + bodyTime + totalPackagedTime)
                .append("\n statusCode:")
                .append(statusCode)
                .append("\n httplibtype:")
                .append(libType)
                .append("\n errorCode:")
                .append(errorCode)
                .append("\n byteSent:")
                .append(byteSent)
                .append("\n bytesRecieved:")
                .append(bytesReceived)
                .append("\n formattedUrlParams:")
                .append(formattedUrlParams)
                .append("\n requestmethodtype:")
                .append(requestMethodType)
                .append("\n hostIpAddress :")
                .append(hostIpAddress)
                .append("\n contentType : ")
                .append(contentType)
                .append("\n networkType : ")
                .append(networkType)
                .append("\n errorTag : ")
                .append(errorTag)
                .append("\n host : ")
                .append(host)
                .append("\n errorMessage : ")
                .append(errorMessage)
                .append("\n isIpConnected : ")
                .append(ipConnected)
                .append("\n originUrlIp : ")
                .append(originUrlIp);

        return builder.toString();
    }

    /**
     * Builds a new map on each call, so changes made by setters show up in the next call.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> hashMap = new HashMap<>();
        sessionId = PerfUtils.SessionIdProvider.getSessionId();
        // If any put or provider call throws, the stack trace is printed and the map is returned
        // holding only the entries added before the failure.
        try {
            hashMap.put("sessionId", sessionId);
            hashMap.put("netType", netType);
            hashMap.put("typeId", typeId);
            hashMap.put("platformId", platformId);
            // Put before replaceHostWithIp runs, so on a first call the map keeps the url with its
            // original host even though the field is rewritten just after.
            hashMap.put("url", url);
            replaceHostWithIp();
            hashMap.put("requestIdentity", requestIdentity);
            hashMap.put("totalTime", String.valueOf(totalTime));
            hashMap.put("taskTime", String.valueOf(taskTime));
            hashMap.put("dnsLookupTime", String.valueOf(dnsLookupTime));
            hashMap.put("tcpHandshakeTime", String.valueOf(tcpHandshakeTime));
            hashMap.put("sslHandshakeTime", String.valueOf(sslHandshakeTime));
            // getTime is headersTime plus bodyTime; for example, 4 and 6 give "10".
            hashMap.put("getTime", String.valueOf(headersTime + bodyTime));
            hashMap.put("firstPackageTime", String.valueOf(firstPackageTime));
            // Time after the first package: with totalPackagedTime 120 and firstPackageTime 30
            // this is "90", and if the setter was never called it is the negative of
            // firstPackageTime.
            hashMap.put("remainingPackageTime", String.valueOf(totalPackagedTime - firstPackageTime));
            hashMap.put("statusCode", String.valueOf(statusCode));
            hashMap.put("libType", String.valueOf(libType));
            hashMap.put("errorCode", String.valueOf(errorCode));
            // String.valueOf turns a null errorMessage, libType or host into the text "null",
            // whereas contentType, networkType and hostIpAddress are stored as they are, nulls
            // included.
            hashMap.put("errorMessage", String.valueOf(errorMessage));
            hashMap.put("byteSent", String.valueOf(byteSent));
            hashMap.put("bytesRecieved", String.valueOf(bytesReceived));
            hashMap.put("requestMethodType", String.valueOf(requestMethodType));
            hashMap.put("contentType", contentType);
            hashMap.put("networkType", networkType);
            hashMap.put("hostIpAddress", hostIpAddress);
            hashMap.put("occurTime", PerfUtils.OccurTimeProvider.getOccurTime());
            hashMap.put("errorTag", String.valueOf(errorTag ? 1 : 0));
            hashMap.put("host", String.valueOf(host));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hashMap;
    }

    // 将url中的域名替换为host，并记录原域名
    private void replaceHostWithIp() {
        // A null or empty host leaves url, ipConnected and originUrlIp untouched.
        if (TextUtils.isEmpty(host)) return;
        try {
            URL url2 = new URL(url);
            String oldHost = url2.getHost();
            // The comparison is case-sensitive. After one rewrite the url's host equals host, so
            // later calls change nothing and originUrlIp keeps the first original host.
            if (!TextUtils.equals(oldHost, host)) {
                url = url.replace("://" + oldHost, "://" + host);
                ipConnected = true;
                originUrlIp = oldHost;
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }
}
