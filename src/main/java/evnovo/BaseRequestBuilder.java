package evnovo;

import com.branorio.net.http.HttpRequest;

/**
 * The builder that OkHttpRequest.OkHttpRequestBuilder builds on: the framework's HttpRequest.Builder.
 */
public class BaseRequestBuilder extends HttpRequest.Builder {
}
