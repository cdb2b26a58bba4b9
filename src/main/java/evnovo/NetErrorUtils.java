/*
 * Maps a network failure to a user-facing message by testing its type in a fixed order, falling
 * back to the generic network message. Also reads an OkHttp request body into a UTF-8 string.
 */
package evnovo;

import android.util.MalformedJsonException;

import com.google.gson.JsonParseException;
import com.branorio.net.JPNetworkException;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.ParseException;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Request;

import okio.Buffer;

import org.json.JSONException;

public class NetErrorUtils {
    public static final Charset UTF8 = Charset.forName("UTF-8");
    public static String toUserMessage(Throwable t) {
        String message = "网络异常，请检查您的网络";
        // Null and any unmatched type both get the generic message.
        if(t == null) {
            return message;
        }

        // Checked first so that an SSL handshake failure, bare or as the cause of a
        // ConnectException, gets the certificate message.
        if (t instanceof ConnectException && t.getCause() != null && t.getCause() instanceof SSLHandshakeException
                || t instanceof SSLHandshakeException) {
            message = "证书校验失败，请换一个可信任的网络重试";
        } else if(t instanceof UnknownHostException) {
            message = "服务器繁忙，请稍后再试";
        } else if(t instanceof SocketException || t instanceof SocketTimeoutException || t instanceof InterruptedIOException) {
            message = t instanceof SocketTimeoutException ? "网络超时，请检查您的网络" : message;
        } else if(t instanceof JsonParseException || t instanceof JSONException
                || t instanceof ParseException
                || t instanceof MalformedJsonException
                || t instanceof com.branorio.sdk.net.exception.ParseException) {
            message = "网络数据解析异常";
        } else if (t instanceof JPNetworkException) {
            message = "网络超时，请检查您的网络";
        }
        return message;
    }

    public static String readRequestBody(Request request) {
        String requestBodyInfo = "";
        // Writes the whole body into an okio Buffer and decodes it as UTF-8; on IOException the
        // empty string is returned.
        try {
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);
            Charset charset = UTF8;
            requestBodyInfo = buffer.readString(charset);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return requestBodyInfo;
    }
}
