/*
 * Helpers for recording okhttp requests: a per-process session id and report times, mapping a
 * method string and an exception onto a TransactionState's method type, error code and status
 * code, short md5-based ids, and pulling the socket host, query parameters and body parameters out
 * of a Request. The only shared state is the static session id and the cached request id, both
 * fixed after first use. RequestTracer calls rebuildUrl and collectParams at call start to look up
 * a page name, extractHost once a connection address is known, and ErrorHelper.setMethod and
 * setError to classify the call.
 */
package com.jd.framework.performance;

import android.text.TextUtils;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLException;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import org.json.JSONObject;

/*
* 请求记录辅助类
* */
public class PerfUtils {

    private static final String TAG = "PerfUtils";

    /** The id of this run of the app, the same for all its reports. */
    public static class SessionIdProvider {
        /**
         * Created once when the nested class is first loaded, so every call in one process returns
         * the same UUID and a new process gets a new one.
         */
        private static final String SESSION_ID = java.util.UUID.randomUUID().toString();

        public static String getSessionId() {
            return SESSION_ID;
        }
    }

    /** The time a report is made (ms since the epoch, as text). */
    public static class OccurTimeProvider {
        public static String getOccurTime() {
            // Wall-clock time, so a change of the device clock moves it too.
            return String.valueOf(System.currentTimeMillis());
        }
    }

    /**
     * parseMethod maps method strings onto these values; any string it does not recognize becomes
     * GET.
     */
    public enum RequestMethodType {
        GET,
        POST,
        PUT,
        DELETE,
        HEAD,
        TRACE,
        OPTIONS,
        CONNECT
    }

    /**
     * 错误码
     */
    public static class ErrorCode{
        /**
         * 请求成功的错误码
         */
        public static final int SUCCESS = 0;
        /**
         * 数据流处理异常
         */
        public static final int IO_ERROR=901;
        /**
         * HOST解析异常
         */
        public static final int UNKNOWN_HOST=902;
        /**
         * 超时
         */
        public static final int TIMEOUT=903;
        /**
         * 连接被拒绝
         */
        public static final int CONNECT_ERROR=904;

        /**
         * URL格式错误
         */
        public static final int MALFORMED_URL=905;

        /**
         * SSL证书问题
         */
        public static final int SSL_ERROR=906;


        /**
         * 其他错误
         */
        public static final int OTHER_ERROR=907;

    }
    /**
     * Writes the method type, error code and status code of a TransactionState from raw okhttp
     * values.
     */
    public static class ErrorHelper{
        private static final String TAG = "e";
        /**
         * The method must be non-null, because parseMethod upper-cases it before comparing.
         */
        public static void setMethod(TransactionState transactionState, String method) {
            transactionState.setMethodType(parseMethod(method));
        }
        public static PerfUtils.RequestMethodType parseMethod(String method) {

            // Comparison ignores case by upper-casing first, so "post" gives POST; an unlisted
            // method such as "PATCH" falls through to GET.
            if (method.toUpperCase().equals("OPTIONS")) {
                return PerfUtils.RequestMethodType.OPTIONS;
            } else if (method.toUpperCase().equals("GET")) {
                return PerfUtils.RequestMethodType.GET;
            } else if (method.toUpperCase().equals("HEAD")) {
                return PerfUtils.RequestMethodType.HEAD;
            } else if (method.toUpperCase().equals("POST")) {
                return PerfUtils.RequestMethodType.POST;
            } else if (method.toUpperCase().equals("PUT")) {
                return PerfUtils.RequestMethodType.PUT;
            } else if (method.toUpperCase().equals("DELETE")) {
                return PerfUtils.RequestMethodType.DELETE;
            } else if (method.toUpperCase().equals("TRACE")) {
                return PerfUtils.RequestMethodType.TRACE;
            } else if (method.toUpperCase().equals("CONNECT")) {
                return PerfUtils.RequestMethodType.CONNECT;
            } else {
                return PerfUtils.RequestMethodType.GET;
            }
        }

        /**
         * Every branch writes the same code into both the error code and the status code; since
         * those codes are all 901 or higher, isError then reports the call as failed.
         */
        public static void setError(TransactionState transactionState, Exception e) {
            // The reset check runs first: a SocketException whose message names a connection reset
            // becomes IO_ERROR (901), while any other IOException goes through the type checks
            // below, and a plain IOException ends in OTHER_ERROR (907).
            if (e instanceof IOException) {
                if (isConnectionReset(e)) {
                    transactionState.setError(ErrorCode.IO_ERROR, describeThrowable(e));
                    transactionState.setStatusCode(ErrorCode.IO_ERROR);
                    return;
                }
            }
            // Subtypes are tested in this order, e.g. a ConnectException gives CONNECT_ERROR (904)
            // and an SSLHandshakeException, being an SSLException, gives SSL_ERROR (906).
            if (e instanceof UnknownHostException) {
                transactionState.setError(ErrorCode.UNKNOWN_HOST, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.UNKNOWN_HOST);
            } else if (e instanceof SocketTimeoutException) {
                transactionState.setError(ErrorCode.TIMEOUT, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.TIMEOUT);
            } else if (e instanceof ConnectException) {
                transactionState.setError(ErrorCode.CONNECT_ERROR, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.CONNECT_ERROR);
            } else if (e instanceof MalformedURLException) {
                transactionState.setError(ErrorCode.MALFORMED_URL, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.MALFORMED_URL);
            } else if (e instanceof SSLException) {
                transactionState.setError(ErrorCode.SSL_ERROR, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.SSL_ERROR);
            } else {
                transactionState.setError(ErrorCode.OTHER_ERROR, describeThrowable(e));
                transactionState.setStatusCode(ErrorCode.OTHER_ERROR);
            }
        }


        /**
         *  okhttp :recvfrom failed: ECONNRESET (Connection reset by peer) 的异常
         * @param ex
         * @return
         */
        public static boolean isConnectionReset(Exception ex) {
            // Only a SocketException whose message contains the exact okhttp reset text counts; a
            // null message throws inside the try and yields false, as does a null exception.
            boolean isTrue = false;
            if (ex == null) {
                return isTrue;
            }
            try {
                if (ex instanceof SocketException) {
                    isTrue = ex.getMessage().contains("recvfrom failed: ECONNRESET (Connection reset by peer)");

                }
            } catch (Throwable throwable) {

            }

            return isTrue;

        }

        /**
         * Gives "class : message", e.g. "java.net.SocketTimeoutException : timeout", or only the
         * class name when the message is null or empty, and "" for a null throwable.
         */
        public static String describeThrowable(Throwable throwable) {
            if (throwable == null) return "";
            try {
                String clsName = throwable.getClass().getName();
                String msg = throwable.getMessage();
                return TextUtils.isEmpty(msg) ? clsName : clsName + " : " + msg;
            } catch (Throwable t) {
                t.printStackTrace();
                return "";
            }
        }


    }

    /**
     * 生成请求记录ID
     */
    public static class RequestIds {
        /**
         * Set once by getId and then returned for the rest of the process.
         */
        private static String prevId;

        /**
         * Hashes the current epoch millis as a decimal string and keeps the first 10 of the 32 hex
         * characters, so two calls in the same millisecond give the same id.
         */
        public static String generateId() {
            final String normal = String.valueOf(System.currentTimeMillis());
            final String id = Md5Hex.md5(normal);
            if( id == null || TextUtils.isEmpty(id) ) return normal;
            return id.length()>=10?id.substring(0,10):id;
        }

        /**
         * Checks, locks on the class, and checks again, so only the first caller generates the id.
         */
        public static String getId(){
            if( prevId == null ){
                synchronized( PerfUtils.RequestIds.class ){
                    if( prevId == null ){
                        prevId = PerfUtils.RequestIds.generateId();
                    }
                }
            }
            return prevId;
        }
    }


    public static class Timestamps {
        public static String currentTimestamp() {
            String timestamp = "";
            // Converts millis to seconds with six decimals, e.g. 1234 ms gives "1.234000";
            // Locale.ENGLISH keeps the decimal point a dot whatever the device locale.
            timestamp = "" + String.format(Locale.ENGLISH,"%.6f", (System.currentTimeMillis() + 0.0) / 1000);
            return timestamp;
        }

        public static String formatTimestamp(long timestampMillis) {
            String timestamp = "";
            // Same format as currentTimestamp, for a given millis value.
            timestamp = "" + String.format(Locale.ENGLISH, "%.6f",(timestampMillis + 0.0) / 1000);
            return timestamp;
        }
    }

    public static class Md5Hex {
        private static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        /**
         * Returns 32 lowercase hex characters of the MD5 of the UTF-8 bytes; missing MD5 or UTF-8
         * support becomes an IllegalStateException, and a null input throws from getBytes.
         */
        public static String md5(String s) {
            MessageDigest digest;
            try {
                digest = MessageDigest.getInstance("MD5");
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException("System doesn't support MD5 algorithm.");
            }
            try {
                digest.update(s.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException("System doesn't support your  EncodingException.");
            }
            byte[] hash = digest.digest();
            return new String(toHex(hash));
        }

        public static char[] toHex(byte[] data) {
            int l = data.length;

            // Two hex characters per byte, so a 16-byte MD5 digest gives 32 characters.
            char[] out = new char[l << 1];

            for (int i = 0, j = 0; i < data.length; i++) {
                // Masking before the shift keeps a negative byte's sign bits out of the index,
                // e.g. byte 0xAB (-85) gives 'a' then 'b'.
                out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
                out[j++] = HEX_DIGITS[0x0F & data[i]];
            }

            return out;
        }
    }

    /**
     * 根据InetSocketAddress.toString()获取host的字符串
     */
    public static String extractHost(Serializable address) {
        // Expects the InetSocketAddress text form "hostname/ip:port" and returns the ip part; null
        // or any other shape gives "".
        if (address == null) {
            return "";
        }

        try {
            // Exactly two parts are needed, so an address with an empty hostname such as
            // "/ip:port" still works, while text with no slash returns "".
            String[] strings = address.toString().split("/");
            if (strings != null && strings.length == 2 && !TextUtils.isEmpty(strings[1])) {
                if (strings[1].contains(":")) {
                    // Cuts at the last colon so only the trailing port is removed.
                    String ipHost = strings[1].substring(0, strings[1].lastIndexOf(":"));
                    return ipHost;
                }
                return strings[1];
            }
        } catch (Exception e) {

        }
        return "";
    }

    /**
     * Returns decoded query pairs in query order; a later duplicate key overwrites an earlier one,
     * a part without '=' is skipped, so "a=1&b" gives {a=1}, and URLDecoder turns '+' into a
     * space.
     */
    public static Map<String, String> parseQuery(URL url)
            throws UnsupportedEncodingException {
        Map<String, String> defaults = new LinkedHashMap<String, String>();

        String query = url.getQuery();
        if (!TextUtils.isEmpty(query)) {
            String[] parts = query.split("&");

            for (String part : parts) {
                int pos = part.indexOf("=");

                if (pos >= 0) {
                    String key = URLDecoder.decode(part.substring(0, pos), "UTF-8");
                    String value = URLDecoder.decode(part.substring(pos + 1), "UTF-8");

                    defaults.put(key, value);
                }
            }
        }

        return defaults;
    }

    /**
     * 根据Request重新获得URL
     * @param request
     * @return
     */
    public static URL rebuildUrl(Request request) {
        try{
            String host = request.url().toString();
            String tempHost = request.header("Host");
            if (!TextUtils.isEmpty(tempHost)) {
                String url = request.url().host();
                if(!TextUtils.equals(url, tempHost)){
                    host = host.replace("://" + url ,"://"+ tempHost);
                }
            }
            return new URL(host);
        }catch (MalformedURLException e){

        }
        // A URL that java.net.URL cannot parse gives null.
        return null;
    }

    public static HashMap<String, String> collectParams(Request request) {
        HashMap<String, String> params = new HashMap<>();
        // Query parameters are added last, so for a key in both the query and the body, the query
        // value wins.
        params.putAll(PerfUtils.bodyParams(request));
        params.putAll(PerfUtils.urlParams(request));
        return params;
    }

    private static Map<String, String> bodyParams(Request request) {

        HashMap<String, String> params = new HashMap<>();
        try {
            // okhttp's FormBody exposes its fields directly; any other body is serialized into a
            // buffer and parsed by content type.
            Request requestTmp = request.newBuilder().build();
            RequestBody body = requestTmp.body();
            if (body == null) {
                return params;
            }

            if (body instanceof FormBody) {
                FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    // FormBody.name and value return the decoded field text.
                    params.put(formBody.name(i), formBody.value(i));
                }
            } else {
                // ignore exceptions about content
                Buffer sink = new Buffer();
                // Writing the body into an okio Buffer and reading it as UTF-8 gives its text
                // without sending anything.
                body.writeTo(sink);
                String bodyString = sink.readUtf8();

                String contentType = (body != null && body.contentType() != null) ? body.contentType().toString() : null;
                // Uses contains, not equals, so a type with parameters such as "application/json;
                // charset=utf-8" still matches; other types add nothing.
                if (!TextUtils.isEmpty(contentType)) {
                    if (contentType.contains("application/x-www-form-urlencoded")) {
                        String[] splitStr = bodyString.split("&");
                        for (int i = 0; i < splitStr.length; i++) {
                            String[] data = splitStr[i].split("=");
                            // Only pairs with exactly one '=' and both sides non-empty are kept,
                            // and they are not URL-decoded, so "a=1&b=&c=x=y" gives {a=1}.
                            if (data != null && data.length == 2 && !TextUtils.isEmpty(data[0]) && !TextUtils.isEmpty(data[1])) {
                                String key = data[0];
                                String value = data[1];
                                params.put(key, value);
                            }
                        }
                    } else if (contentType.contains("application/json")) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(bodyString);
                            Iterator<String> keys = jsonObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                Object value = jsonObject.get(key);
                                // Only top-level string values are kept; numbers, booleans, nulls
                                // and nested objects or arrays are dropped, and invalid JSON adds
                                // nothing.
                                if (value instanceof String) {
                                    params.put(key, value.toString());
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (Throwable t) {

        }
        return params;
    }

    private static Map<String, String> urlParams(Request request) {
        HashMap<String, String> params = new HashMap<>();
        try {
            // Any failure, such as an undecodable query, gives an empty map instead of an
            // exception.
            Map<String, String> tmpParams = PerfUtils.parseQuery(request.url().url());
            params.putAll(tmpParams);
        } catch (Throwable t) {

        }
        return params;
    }
}
