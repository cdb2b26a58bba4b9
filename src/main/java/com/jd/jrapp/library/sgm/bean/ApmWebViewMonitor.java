/*
 * Holds page-load timing marks and browser and page identity strings for one WebView page, and
 * derives durations from them. Callers fill the public fields directly. Each getter subtracts two
 * fields and returns 0 when the later mark is smaller, so an unset (zero) end mark or an
 * out-of-order pair never yields a negative duration. The getters only read fields, so they can be
 * called in any order and repeatedly.
 */
package com.jd.jrapp.library.sgm.bean;

import com.jd.jrapp.library.sgm.utils.ApmUtils;

/**
 * ApmWebViewMonitor for performance and user trance
 */
public class ApmWebViewMonitor {
    public  String  userAgent;
    public  String  browser;
    public  String  browserVersion;
    public  String  h5AppName;//有点客户名字也比较特殊比如xx钱包，可自定义H5 APP NAME
    public  String  url;
    public  String  ref;

    public  long  redirectCount;
    public  long  navigationStart;
    public  long  unloadEventStart;
    public  long  unloadEventEnd;
    public  long  redirectStart;
    public  long  redirectEnd;
    public  long  fetchStart;
    public  long  domainLookupStart;
    public  long  domainLookupEnd;
    public  long  connectStart;
    public  long  connectEnd;
    public  long  secureConnectionStart;
    public  long  requestStart;
    public  long  responseStart;
    public  long  responseEnd;
    public  long  domInteractive;
    public  long  domContentLoadedEventStart;
    public  long  domContentLoadedEventEnd;
    public  long  domComplete;
    public  long  loadEventStart;
    public  long  loadEventEnd;

    /*
     *返回传输时间,响应结束-响应开始
     */
    public long getTransTime(){
        // Example: responseStart 120 and responseEnd 180 give 60; if responseEnd is still 0 the
        // guard returns 0 instead of -120.
        if (responseEnd < responseStart)
            return 0;
        return responseEnd-responseStart;
    }

    /*
     *返回TTFB耗时,响应收到第一个字节-请求事件
     */
    public long getTtfbTime(){
        if (responseStart < requestStart)
            return 0;
        return responseStart-requestStart;
    }

    /*
     *返回tti耗时,浏览器完成所有html的解析并且完成加载
     */
    public long getTtiTime(){
        // Yields exactly the same value as getFptTime, since both subtract navigationStart from
        // domInteractive.
        if (domInteractive < navigationStart)
            return 0;
        return domInteractive-navigationStart;
    }

    /*
     *返回资源加载完成时间,load结束-DOMContentLoaded结束
     */
    public long getResTime(){
        if (loadEventEnd < domContentLoadedEventEnd)
            return 0;
        return loadEventEnd-domContentLoadedEventEnd;
    }

    /*
     *返回Ready时间,响应结束-导航开始
     */
    public long getReadyTime(){
        // Unlike the other navigationStart-based getters, a zero navigationStart returns 0 here
        // instead of the raw responseEnd value.
        if (navigationStart == 0)
            return 0;

        if (responseEnd < navigationStart)
            return 0;

        return responseEnd-navigationStart;
    }

    /*
     *返回Ssl时间,仅https：连接结束-安全连接开始
     */
    public int getSslTime(String scheme){
        // Only the exact lowercase string "https" passes; null, empty, "http" or "HTTPS" all
        // return 0.
        if (scheme == null || scheme.equals(""))
            return 0;

        if (!scheme.equals("https"))
            return 0;

        // A zero secureConnectionStart means no secure handshake mark was recorded, so the
        // duration is reported as 0.
        if (secureConnectionStart == 0)
            return 0;
        if (connectEnd < secureConnectionStart)
            return 0;

        // The long difference is narrowed to the int return type by ApmUtils.long2int;
        // getConnectTime and getDnsTime narrow the same way.
        return ApmUtils.long2int(connectEnd-secureConnectionStart);
    }

    /*
     *返回Connect,连接时间
     */
    public int getConnectTime(){
        if (connectEnd < connectStart)
            return 0;
        return ApmUtils.long2int(connectEnd-connectStart);
    }

    /*
     *返回DNS时间
     */
    public int getDnsTime(){
        if (domainLookupEnd < domainLookupStart)
            return 0;
        return ApmUtils.long2int(domainLookupEnd-domainLookupStart);
    }

    /*
     *返回Dom解析完成,包括 load之前的异步脚本执行完成时间
     */
    public long getDomTime(){
        // Measured from responseEnd, so it covers the span from the last response byte until the
        // DOMContentLoaded handlers finish.
        if (domContentLoadedEventEnd < responseEnd)
            return 0;
        return domContentLoadedEventEnd-responseEnd;
    }

    /*
     *返回navigation到receiving the first byte的时间
     */
    public long getFirstByte(){
        if (responseStart < navigationStart)
            return 0;
        return responseStart-navigationStart;
    }

    /*
     *返回FPT时间,domInteractive-导航开始
     */
    public long getFptTime(){
        if (domInteractive < navigationStart)
            return 0;
        return domInteractive-navigationStart;
    }

    /*
     *返回加载时间,load结束-导航开始
     */
    public long getLoadTime(){
        if (loadEventEnd < navigationStart)
            return 0;
        return loadEventEnd-navigationStart;
    }

    /*
     *返回可交互时间,load结束-导航开始
     */
    public long getInteractionTime(){
        // Same computation as getLoadTime, so the two always report the same number.
        if (loadEventEnd < navigationStart)
            return 0;
        return loadEventEnd-navigationStart;
    }

}
