/*
 * Holds the mutable record of one request and turns it into a RequestPerformanceInfo.
 * RequestTracer fills it through setters; its state moves from READY to SENT in setSentAt and to
 * COMPLETE in finish or finishAt, and several setters stop changing fields once it is complete.
 * buildReport returns null until the state is complete and the URL, page name and times pass
 * hasValidUrl. The report is built from the fields once and cached; on each later call only its
 * network type, packaged time and host ip are refreshed, its content type inferred and its timings
 * normalized.
 */
package com.jd.framework.performance;

import com.jd.framework.performance.PerfUtils.RequestMethodType;
import android.text.TextUtils;

import com.weltetia.jdsdk.network.HttpToolkit;
import com.weltetia.jdsdk.utils.ReportCallback;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * 封装网络请求的记录信息
 * */
 public final class TransactionState {
    public static final String TAG = "TransactionState";

    /**
     * matches requires the whole URL to end in an image extension, ignoring case: ".../a.PNG"
     * matches, ".../a.png?x=1" does not.
     */
    private static final String IMG_REGEX = "(?i).+?\\.(png|jpg|jpeg|gif|dpg|webp)$";
    /**
     * Order matters, because isSent and isComplete compare ordinals.
     */
    private enum State { READY, SENT, COMPLETE }

    private static final int MAX_URL_LEN = 1024;
    private static final int MAX_PARAMS_LEN = 1024;

    private String url;
    /**
     * -1 means no status was recorded, which isError counts as a failure.
     */
    private int statusCode = -1;
    private String contentType;
    private String errorMessage = "";
    /**
     * Read once per instance at construction, so changing the reporter setting later does not
     * affect an existing state.
     */
    private boolean skipReport = !HttpToolkit.getInstance().getPerformanceReporter().isReportEnabled();
    private String requestParams = null;
    private String pageName;
    private String host = "";

    private int bytesReceived = 0;
    public ConcurrentHashMap<String, String> extras = new ConcurrentHashMap<String, String>();
    public HashMap<String, Object> attributes = new HashMap<String, Object>();


    private int requestTime;
    private int responseTime;
    private int readTime;

    /**
     * Construction time by default; onCallStart replaces it with the call start stamp.
     */
    private long createdAt = System.currentTimeMillis();
    private int dataSize = 0;
    private int responseBytes = 0;
    private State state = State.READY;
    private int errorCode = 0;
    /**
     * 请求的ip地址
     */
    private String remoteAddress;
    private long sentAt;
    private long responseStart;
    private String sourceIp = "";

    private int requestBytes;
    private int retries;
    private RequestMethodType methodType = RequestMethodType.GET;
    private long beginTime;
    private long endTime;
    // 返回请求结果的时间戳
    private long endTimestamp;

    private String method;
    private int retryAttempts = 0;
    private String serverHost = "";
    private int netType;
    /**
     * Built on the first successful buildReport and reused afterwards.
     */
    private RequestPerformanceInfo report;

    public void setPageName(String s){
        pageName = s;
    }

    public void setRetryAttempts(int k){
        retryAttempts = k;
    }
    public int getRequestBytes() {
        return requestBytes;
    }

    public void setRequestBytes(int bytes) {
        requestBytes = bytes;
    }

    public void setRemoteAddress(String h) {
        remoteAddress = h;
    }

    public void setMethodType(RequestMethodType mt){
        methodType = mt;
    }

    public void setCreatedAt(long t){
        createdAt = t;
    }

    public void setRequestParams(String  params){
        // A value longer than 1024 characters keeps only the first 1024; null is stored as is.
        if(params != null && params.length() > MAX_PARAMS_LEN){

            requestParams = params.substring(0,MAX_PARAMS_LEN);
        }else{
            requestParams = params;
        }
    }
    public void setBytesReceived(int t){
        bytesReceived = t;
    }

    public void setNetType(int t){
        netType = t;
    }

    public void setServerHost(String h){
        serverHost = h;
    }
    public void setReadTime(int t){
        readTime = t;
    }
    public void setResponseTime(int t){
        responseTime = t;
    }

    public void setRequestTime(int t){
        requestTime = t;
    }
    public State getState() {
        return state;
    }

    public void setState(int s) {
        // Takes an ordinal: 0 READY, 1 SENT, 2 COMPLETE; any other value leaves the state
        // unchanged.
        if(s == State.READY.ordinal()) {
            this.state = State.READY;
        } else if(s == State.SENT.ordinal()) {
            this.state = State.SENT;
        } else if(s == State.COMPLETE.ordinal()) {
            this.state = State.COMPLETE;
        }
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public int getResponseBytes() {
        return responseBytes;
    }

    public void setResponseBytes(int bytes) {
        this.responseBytes = bytes;
    }

    public int getDuration(){
        return (int) (endTime - beginTime);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setHost(String host){
        this.host = host;
    }

    public String getHost(){
        return host;
    }

    public void setUrl(String u) {
        // null is stored as "".
        if (u == null){
            url = "";
            return;
        }
        url = u;
    }

    public void setUrlIfPending(String u) {
        // null is ignored; once SENT or COMPLETE the URL is frozen.
        if (u == null) return;

        String source = u;
        // url 长度截断
        if (u.length() > MAX_URL_LEN) {
            source = u.substring(0, MAX_URL_LEN);
        }

        if (!isSent()) {
            url = source;
        }
    }

    public String getUrl() {
        return url;
    }

    public boolean isSent() {
        // True for SENT and for COMPLETE.
        return state.ordinal() >= State.SENT.ordinal();
    }

    public boolean isComplete() {
        return state.ordinal() >= State.COMPLETE.ordinal();
    }

    public void setStatusCode(int s) {
        if (isComplete()) {
            statusCode = s;
        } else {
            statusCode = s;
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    public boolean isError() {
        // For example 404 gives true, 200 false, -1 true, and the 901-907 codes from ErrorHelper
        // true.
        return statusCode >= 400 || statusCode == -1;
    }

    public void setError(int errorCode, String errorMsg) {
        // After completion only the cached report's error code changes and the message is dropped;
        // with no report built, nothing changes.
        if (isComplete()) {
            if (report != null) {
                report.errorCode = errorCode;
            }
        } else {
            this.errorCode = errorCode;
            this.errorMessage = errorMsg;
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public long getSentAt() {
        return sentAt;
    }

    public void setSentAt(long sentAt) {
        // Ignored after completion; otherwise it also moves the state to SENT.
        if(isComplete())
            return;
        this.sentAt = sentAt;
        this.state = State.SENT;
    }

    public void setSentAtUnchecked(long sentAt) {
        // Unlike setSentAt this also applies after completion, moving a COMPLETE state back to
        // SENT so a later finish stamps a new end time.
        this.sentAt = sentAt;
        this.state = State.SENT;
    }

    public void setResponseStart(long responseTime){
        // Ignored after completion.
        if(isComplete()) return;
        this.responseStart = responseTime;
    }

    public long getResponseStart(){
        return responseStart;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String s) {
        contentType = s;
    }

    public String getErrorMessage(){
        return errorMessage;
    }

    public void setErrorMessage(String errMsg){
        errorMessage = errMsg;
    }

    public String getSourceIp() {
        return sourceIp;
    }
    public void setSourceIp(String ip) {
        this.sourceIp = ip;
    }

    public RequestPerformanceInfo finish() {
        // Only the first completion stamps endTimestamp; later calls keep it and rebuild the
        // report.
        if (!isComplete()) {
            state = State.COMPLETE;
            endTimestamp=System.currentTimeMillis();//记录当前请求返回结果的时间戳

        }

        return buildReport();
    }

    public RequestPerformanceInfo finishAt(long timestamp) {
        // Like finish, but with the caller's end time.
        if (!isComplete()) {
            state = State.COMPLETE;
            endTimestamp = timestamp;//记录当前请求返回结果的时间戳
        }

        return buildReport();
    }

    /**
     * 检查url | pageName | createdAt | endTimestamp 是否有效
     * @return
     */
    private boolean hasValidUrl() {
        if ( TextUtils.isEmpty(url) || TextUtils.isEmpty(pageName)) {
            return false;
        }

        try {
            URL u = new URL(url);
            if (TextUtils.isEmpty(u.getProtocol())) {
                return false;
            }
            if (TextUtils.isEmpty(u.getHost())) {
                return false;
            }
        } catch (MalformedURLException e) {
            return false;
        }

        if (endTimestamp <= createdAt) {
            return false;
        }
        return true;
    }

    /**
     *缓存所有参数到RequestPerformanceInfo
     * @return
     */
    private RequestPerformanceInfo buildReport() {
        if (!isComplete()) {
            return null;
        }

        if (!hasValidUrl()) {
            return null;
        }
        // Fields are copied once here, so setter calls after the first build do not reach the
        // report; the total time is endTimestamp minus createdAt.
        if(report == null){

            report = new RequestPerformanceInfo(url, pageName, (int) (endTimestamp - createdAt), statusCode, errorCode, sentAt, responseStart, requestParams, methodType, retryAttempts, dataSize, responseBytes, bytesReceived, requestTime, responseTime, readTime, contentType, errorMessage, skipReport, sourceIp);
        }

        inferContentType();

        // Refreshed on every build.
        report.setNetworkType(ReportCallback.getNetworkType());
        report.setTotalPackagedTime(netType);
        // The remoteAddress header value wins over serverHost from the socket.
        if(!TextUtils.isEmpty(remoteAddress)){
            report.setHostIpAddress(remoteAddress);
        }else {
            report.setHostIpAddress(serverHost);
        }
        normalize(report);
        return report;
    }

    private void inferContentType() {
        // 如果没有 Content-Type 字段，根据 URL 拓展名推测
        if (TextUtils.isEmpty(report.getContentType())) {
            if (Pattern.matches(IMG_REGEX, report.getUrl())) {
                report.setContentType("image/*");
            }
        }
    }

    /**
     * 修正不正确的统计值
     * @param report
     */
    private void normalize(RequestPerformanceInfo report) {
        /**
         * 1. SSL 握手时长 > 总时长
         * 2. TCP 握手时长 > 总时长
         * 3. 所有握手时长 + 首包时长 >= 总时长
         * 4. 首包时长 > 总时长
         */
        if (report.getSslHandshakeTime() > report.getTotalTime()) {
            // Each handshake time above the total is zeroed on its own first.
            report.setSslHandshakeTime(0);
        }

        if (report.getTcpHandshakeTime() > report.getTotalTime()) {
            report.setTcpHandshakeTime(0);
        }

        // If the parts still reach the total, e.g. total 100 with ssl 30, tcp 40, first package
        // 50, the sum 120 clears ssl, tcp and dns, and a first package above the total, such as
        // 150, is capped at 100.
        if (exceedsTotal(report)) {
            report.setSslHandshakeTime(0);
            report.setTcpHandshakeTime(0);
            report.setDnsLookupTime(0);
            if (report.getTotalTime() < report.getFirstPackageTime()) {
                report.setFirstPackageTime(report.getTotalTime());
            }
        }


    }

    /**
     * Sums the four part times as ints and compares them with the total; equality counts, and null
     * gives false.
     */
    private boolean exceedsTotal(RequestPerformanceInfo report) {
        if (report != null) {
            int totalLoadingTime = report.getSslHandshakeTime()
                    + report.getTcpHandshakeTime()
                    + report.getFirstPackageTime()
                    + report.getDnsLookupTime();
            return totalLoadingTime >= report.getTotalTime();
        }

        return false;
    }
}
