/*
 * Collects the timing and network details of one okhttp call into its own TransactionState and
 * hands the finished record to the performance reporter. Each mark method reads
 * System.currentTimeMillis, stores the stamp in a field and writes a difference against an earlier
 * stamp into the state, so the methods must run in request order, starting with onCallStart; a
 * stamp never set is 0, which makes a difference against it equal to the current epoch millis.
 * finishTracing or failTracing completes the state and reports once. Every method catches all
 * Throwables so tracing cannot break the call.
 */
package com.jd.framework.performance;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;

import com.weltetia.jdsdk.network.HttpToolkit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 请求跟踪器
 * 负责收集okhttp每个请求内的时长与网络情况
 * */
 public class RequestTracer {
    private String url;
    /**
     * One state per tracer, so a tracer serves a single call.
     */
    private TransactionState state = new TransactionState();
    private long callStart;
    private long dnsEnd;
    /**
     * Last end-of-step stamp, from recordWait, markReadEnd, markResponseStart or markBodyEnd;
     * finishTracing and markReadFinished measure from it.
     */
    private long lastTimestamp;
    private long readEnd;
    /**
     * Duration set by markReadFinished and added back in failTracing.
     */
    private long waitTime;
    private long connectEnd;
    private long writeStart;
    /**
     * A duration, not a stamp; recordWait subtracts it.
     */
    private long writeTime;
    private long readStart;
    private long responseStart;

    /**
     * 请求开始
     */
    public void onCallStart(final Call call) {
        try{
            callStart = System.currentTimeMillis();
            state.setCreatedAt(callStart);
            Request request = call.request();
            HttpUrl httpUrl = request.url();
            url = httpUrl.toString();
            // The reporter picks a page name from the rebuilt URL and the merged body and query
            // parameters; an empty result falls back to the full URL.
            String pageName = HttpToolkit.getInstance().getPerformanceReporter().getPageName(String.valueOf(PerfUtils.rebuildUrl(request)), PerfUtils.collectParams(request));
            if (!TextUtils.isEmpty(pageName)) {
                state.setPageName(pageName);
            } else {
                state.setPageName(url);
            }
            // Truncated to 1024 characters and ignored once the state is SENT.
            state.setUrlIfPending(url);
            state.setMethod(request.method());
            state.setSourceIp(httpUrl.host());
            String tempHost = request.header("Host");
            // A Host header, when present, replaces the URL host as the source ip.
            if (!TextUtils.isEmpty(tempHost)) {
                state.setSourceIp(tempHost);
            }

            PerfUtils.ErrorHelper.setMethod(state, request.method());
        }catch (Throwable t){

        }
    }


    /**
     * 数据流准备完成
     */
    public void markRequestPrepared() {
        try{
            dnsEnd = System.currentTimeMillis();
            final int t = (int) (dnsEnd - callStart);
            // Time from call start to here; markConnectEndIfMissing may later overwrite it.
            state.setRequestTime(t);
        }catch (Throwable t){

        }
    }

    /**
     * 建立连接后中请求等待时长
     */
    public void markWaitStart() {
        try{
            recordWait(System.currentTimeMillis());
        }catch (Throwable t){

        }
    }

    /**
     * 请求等待时长计算
     */
    private void recordWait(final long waitMillis) {
        // Given time minus connectEnd minus writeTime, e.g. 1100 - 1000 - 20 = 80, stored in the
        // state's dataSize; with connectEnd still 0 the result is near the current epoch millis,
        // above the 30000 limit finishTracing checks.
        final long duration = waitMillis - connectEnd - writeTime;
        state.setDataSize((int) duration);
        // Resets both stamps so later differences start here.
        readEnd = lastTimestamp = System.currentTimeMillis();
    }

    /**
     * 获取到连接地址后
     */
    public void markConnected(final InetSocketAddress address) {
        try{
            connectEnd = System.currentTimeMillis();
            final long duration = connectEnd - dnsEnd;
            // Time from dnsEnd to connection, stored in retryAttempts; a null address gives an
            // empty server host.
            state.setRetryAttempts((int) duration);
            String serverHost = PerfUtils.extractHost(address);
            state.setServerHost(serverHost);
        }catch (Throwable t){

        }
    }

    /**
     * 写入数据开始
     */
    public void markWriteStart() {
        try{
            writeStart = System.currentTimeMillis();
        }catch (Throwable t){

        }
    }

    /**
     * 写入数据流的时长
     */
    public void markWriteEnd() {
        try{
            writeTime = System.currentTimeMillis() - writeStart;
            // The write duration is stored in responseBytes.
            state.setResponseBytes((int) writeTime);
        }catch (Throwable t){

        }
    }

    /**
     * 未记录连接完成时刻时，补记该时刻及从请求开始起的时长
     */
    public void markConnectEndIfMissing() {
        try{
            // 0 means markConnected never ran; then connectEnd is set now and requestTime becomes
            // the whole time since call start.
            if (connectEnd == 0) {
                connectEnd = System.currentTimeMillis();
                final long duration = connectEnd - callStart;
                state.setRequestTime((int) duration);
            }
        }catch (Throwable t){

        }
    }

    /**
     * 读取数据开始
     */
    public void markReadStart() {
        try{
            readStart = System.currentTimeMillis();
            // Also records the wait up to the read start.
            recordWait(readStart);
        }catch (Throwable t){

        }
    }

    /**
     * 读取数据流
     */
    public void markReadEnd() {
        try{
            lastTimestamp = System.currentTimeMillis();
            readEnd = lastTimestamp;
            final long duration = lastTimestamp - readStart;
            // markResponseStart writes the same responseTime from readStart, so whichever runs
            // last wins.
            state.setResponseTime((int) duration);
        }catch (Throwable t){

        }
    }

    /**
     * 第一个返回值开始传送
     */
    public void markResponseStart() {
        try{
            lastTimestamp = System.currentTimeMillis();
            responseStart = lastTimestamp;
            final long duration = lastTimestamp - readStart;
            state.setResponseTime((int) duration);
        }catch (Throwable t){

        }


    }

    /**
     * 响应体读取结束
     * @param sentAt
     */
    public void markBodyEnd(long sentAt) {
        try{
            lastTimestamp = System.currentTimeMillis();
            readEnd = lastTimestamp;
            final long duration = lastTimestamp - responseStart;
            // Body time runs from responseStart; setSentAt moves the state to SENT, after which
            // the URL no longer changes.
            state.setReadTime((int) duration);
            state.setSentAt(sentAt);
        }catch (Throwable t){

        }
    }

    /**
     * 读取结束
     */
    public void markReadFinished() {
        try{
            readEnd = System.currentTimeMillis();
            final long duration = readEnd - lastTimestamp;
            waitTime = duration;
            // Time since the last stamp, kept both for failTracing and in bytesReceived.
            state.setBytesReceived((int) duration);
        }catch (Throwable t){

        }
    }

    /**
     * 记录请求结果
     * @param response
     */
    public void recordResponse(final Response response) {
        try{
            int statusCode = response.code();
            String contentType = response.header("Content-Type");
            // A "remoteAddress" response header, if present, is preferred by the report over the
            // socket-derived server host.
            String remoteAddress = response.header("remoteAddress");
            state.setContentType(contentType);
            state.setStatusCode(statusCode);
            state.setRemoteAddress(remoteAddress);

        }catch (Throwable t){

        }
    }


    /**
     * 记录收到文件头的时间
     */
    public void recordResponseStart(long responseTime) {
        try{
            state.setResponseStart(responseTime);
        }catch (Throwable t){

        }
    }
    /**
     * 完成请求的结算并上报结果
     */
    public void finishTracing() {
        try{
            final long now = System.currentTimeMillis();
            // Time since the last stamp, passed on as the report's total packaged time.
            final long duration = now - lastTimestamp;
            state.setNetType((int) duration);
            // finishAt gives null when the URL or page name is invalid or the end is not after
            // creation; then nothing is reported.
            RequestPerformanceInfo report = state.finishAt(now);
            // isError covers status 400 and above and -1, the value left when recordResponse never
            // ran.
            if (state.isError() && report != null) {
                HttpToolkit.getInstance().getPerformanceReporter().reportFailure(report.toMap());
            } else {
                // A successful call is reported only while dataSize, the wait duration from
                // recordWait, is at most 30000.
                if( state.getDataSize() <= 30000 && report != null) {
                    HttpToolkit.getInstance().getPerformanceReporter().reportSuccess(report.toMap());
                }
            }
        }catch (Throwable t){

        }
    }

    /**
     * 请求出错，记录错误状态并上报
     */
    public void failTracing(IOException e) {
        try{
            final long now = System.currentTimeMillis();
            final long duration = now - readEnd;
            // Time since readEnd plus waitTime from markReadFinished.
            final int netTime = (int) (duration + waitTime);
            state.setNetType(netTime);
            PerfUtils.ErrorHelper.setError(state, e);
            // If finishTracing already completed the state, no second report is sent; setError
            // then only updates the cached report's error code.
            if (!state.isComplete()) {
                RequestPerformanceInfo report = state.finishAt(now);
                if (report != null) {
                    HttpToolkit.getInstance().getPerformanceReporter().reportFailure(report.toMap());
                }

            }
        }catch (Throwable t){

        }
    }
}
