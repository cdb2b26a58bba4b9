/*
 * Adapts an OkHttp Response to HttpResponse, reading status, success, body stream and body text
 * from it, and closing it on close.
 */
package evnovo;

import com.branorio.net.http.HttpResponse;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class OkHttpResponse extends HttpResponse<OkHttpRequest> {

    public final Response okResponse;

    public OkHttpResponse(OkHttpRequest okRequest, Response okResponse) {
        super(okRequest);
        this.okResponse = okResponse;
    }

    @Override
    public int httpCode() {
        return okResponse.code();
    }

    @Override
    public InputStream getRawInputStream() {
        ResponseBody body = okResponse.body() ;
        if(body == null) {
            return null;
        }
        return body.byteStream();
    }

    /**
     * ResponseBody.string() reads the whole body and closes it, so the body can be read only once,
     * either here or through getRawInputStream. Null is returned for a missing body or an
     * IOException.
     */
    @Override
    public String getString() {
        ResponseBody body = okResponse.body() ;
        if(body == null) {
            return null;
        }
        try {
            return body.string();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Closes the base response first; any error from closing the OkHttp response is printed, not
     * thrown.
     */
    @Override
    public void close() {
        super.close();
        try {
            okResponse.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isSuccessful() {
        return okResponse.isSuccessful();
    }
}
