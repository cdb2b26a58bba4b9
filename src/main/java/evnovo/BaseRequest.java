/*
 * Passes each of its three constructor forms straight to HttpRequest and adds nothing of its own,
 * so all of its behaviour comes from HttpRequest.
 */
package evnovo;

import com.branorio.net.http.HttpRequest;

/**
 * The request that OkHttpRequest builds on: the framework's HttpRequest.
 */
public class BaseRequest extends HttpRequest {
    public BaseRequest(int capacity, int methodIntent, String url, String method) {
        super(capacity, methodIntent, url, method);
    }

    public BaseRequest(int capacity, String url, String method) {
        super(capacity, url, method);
    }

    public BaseRequest(String url, String method) {
        super(url, method);
    }
}
