/*
 * Wraps an OkHttp Request and its Call behind the BaseRequest type, and builds that Request from
 * the parameters gathered by the base builder. buildRequest turns headers, query, form and
 * multipart params and an optional raw entry into one OkHttp Request. It picks a single body and
 * applies a Content-Type header through a wrapping body. It then logs the method, URL and body and
 * returns a new OkHttpRequest carrying the converter, encrypt flag and extras. cancel and
 * isCanceled act on call and treat a null call as not canceled.
 */
package evnovo;

import android.text.TextUtils;

import com.branorio.net.http.HttpRequest;
import com.branorio.sdk.log.JPLog;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

public class OkHttpRequest extends BaseRequest {

    public Request request;
    public Call call;
    public OkHttpRequest(int capacity, int methodIntent, String url, String method) {
        super(capacity, methodIntent, url, method);
    }

    public OkHttpRequest(int capacity, String url, String method) {
        super(capacity, url, method);
    }

    public OkHttpRequest(String url, String method) {
        super(url, method);
    }

    public Request getRequest() {
        return request;
    }

    @Override
    public void cancel() {
        if(call != null && !call.isCanceled()){
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return call != null && call.isCanceled();
    }

    /**
     * A wrapper class of {@link RequestBody}, used to set a specific type to
     * a request body.
     * */
    public static class ContentTypeRequestBody extends RequestBody{

        /**
         * Length and bytes come from the wrapped body and only contentType is replaced; OkHttp
         * sends the body's contentType as the Content-Type header.
         */
        public final RequestBody body;
        public final MediaType contentType;

        public ContentTypeRequestBody(RequestBody body, MediaType contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            body.writeTo(sink);
        }
    }

    /**
     * An {@link OkHttpRequest} builder.
     */
    public static class OkHttpRequestBuilder extends BaseRequestBuilder{
        public Request.Builder requestBuilder = new Request.Builder();

        /**
         * Set by setEntry; when present it wins over any multipart or form body built from params.
         */
        public RequestBody body;
        public MediaType mediaType;

        public HttpUrl httpUrl;
        public HttpUrl.Builder urlBuilder;
        public FormBody.Builder formBuilder;
        /**
         * Created lazily by the first file or value part; once it exists, every non-query param is
         * sent as a multipart field instead of a form field.
         */
        public MultipartBody.Builder multipartBuilder;

        /**
         * Drops every newline, then scans the rest. If any character is a control character (up to
         * U+001F) or U+007F and above, the whole string is URL-encoded as UTF-8; otherwise it is
         * returned unchanged. For example "a\nb" becomes "ab", "a\tb" becomes "a%09b" and "café"
         * becomes "caf%C3%A9"; null becomes the literal text "null".
         */
        public static String encodeHeaderValue(String value) {
            if (value == null) {
                return "null";
            }
            String string = value.replace("\n", "");
            for (int i = 0, length = string.length(); i < length; i++) {
                char c = string.charAt(i);
                if (c <= '\u001f' || c >= '\u007f') {
                    // Header value contains illegal characters, need to encode the value
                    try {
                        return URLEncoder.encode(string, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
            return string;
        }

        @Override
        public HttpRequest.Builder setUrl(String url) {
            // HttpUrl.parse yields null for text that is not a valid http or https URL.
            // buildRequest builds the query and the target URL from httpUrl, while the url string
            // is kept for logging and for the new request.
            httpUrl = HttpUrl.parse(url);
            return super.setUrl(url);
        }

        @Override
        public HttpRequest.Builder setEntry(String paramsMimeType, Object entry) {
            // A byte[] entry is sent as is; any other entry is sent as its toString text.
            // MediaType.parse returns null for a malformed type, which gives a body with no type.
            MediaType entryMediaType = MediaType.parse(paramsMimeType);
            if(entry instanceof byte[]){
                body = RequestBody.create(entryMediaType, (byte[]) entry);
            } else {
                String stringBody;
                if (entry instanceof String) {
                    stringBody = (String) entry;
                } else {
                    stringBody = entry.toString();
                }
                body = RequestBody.create(entryMediaType, stringBody);
            }
            return this;
        }

        private MultipartBody.Builder createMultipartBuilder(){
            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            return multipartBuilder;
        }
        @Override
        public HttpRequest.Builder addPart(String part, File file){
            return addFilePart(part, file);
        }
        public OkHttpRequestBuilder addFilePart(String part, File file) {
            return addFilePartWithType(part, file, "application/octet-stream");
        }

        @Override
        public HttpRequest.Builder addPart(String part, File file, String mediaType){
            return addFilePartWithType(part, file, mediaType);
        }
        public OkHttpRequestBuilder addFilePartWithType(String part, File file, String mediaType){
            if(multipartBuilder == null) {
                multipartBuilder = createMultipartBuilder();
            }
            // The part's filename is the file's own name, and the file content is read only when
            // the body is written.
            multipartBuilder.addFormDataPart(part, file.getName(), RequestBody.create(MediaType.parse(mediaType), file));
            return this;
        }

        @Override
        public HttpRequest.Builder addPart(String part, Object param){
            return addValuePart(part, param);
        }
        public OkHttpRequestBuilder addValuePart(String part, Object param){
            if(multipartBuilder == null){
                multipartBuilder = createMultipartBuilder();
            }
            // Here part is the form field name of the value part, which carries no media type.
            MediaType mediaType = null;
            // A null filename makes the part's Content-Disposition carry only the field name, so
            // the server sees a plain form value rather than a file.
            if(param instanceof byte[]){
                multipartBuilder.addFormDataPart(part, null, RequestBody.create(mediaType, (byte[]) param));
            } else {
                String stringBody;
                if (param instanceof String) {
                    stringBody = (String) param;
                } else {
                    stringBody = param.toString();
                }
                multipartBuilder.addFormDataPart(part, null, RequestBody.create(mediaType, stringBody));
            }
            return this;
        }

        @Override
        public com.branorio.net.Request build(){
            return buildRequest();
        }
        public OkHttpRequest buildRequest() {
            // A null or empty method defaults to GET.
            if (TextUtils.isEmpty(method)) {
                method = "GET";
            }

            // Content-Type headers are not sent as headers here: each is parsed into mediaType, so
            // the last one wins and a malformed one throws IllegalArgumentException. All other
            // header names and values pass through encodeHeaderValue.
            for(HttpRequest.Param header : headers){
                if("Content-Type".equalsIgnoreCase(header.key)){
                    MediaType parsedMediaType = MediaType.parse(header.value);
                    if (parsedMediaType == null) {
                        throw new IllegalArgumentException("Malformed content type: " + header.value);
                    }
                    this.mediaType = parsedMediaType;
                } else {
                    requestBuilder.addHeader(encodeHeaderValue(header.key), encodeHeaderValue(header.value));
                }
            }

            // Query params go onto the URL. The rest become multipart fields if any part was
            // added, otherwise url-encoded form fields. isEncoded params are added as already
            // percent-encoded.
            for(HttpRequest.Param param : params){
                if(param.isUrlQueryParam){
                    if(urlBuilder == null){
                        urlBuilder = httpUrl.newBuilder();
                    }
                    if(param.isEncoded){
                        urlBuilder.addEncodedQueryParameter(param.key, param.value);
                    } else {
                        urlBuilder.addQueryParameter(param.key, param.value);
                    }
                } else if(multipartBuilder != null){
                    // Multipart fields ignore isEncoded and take the value as plain text.
                    multipartBuilder.addFormDataPart(param.key, param.value);
                } else {
                    if(formBuilder == null){
                        formBuilder = new FormBody.Builder();
                    }
                    if(param.isEncoded){
                        formBuilder.addEncoded(param.key, param.value);
                    } else {
                        formBuilder.add(param.key, param.value);
                    }
                }
            }

            HttpUrl currentHttpUrl = (urlBuilder == null) ? httpUrl : urlBuilder.build();

            // The body is chosen in this order: the setEntry body, then multipart, then form, then
            // an empty untyped body when HttpRequest.hasBody(method) is true, because OkHttp's
            // method() rejects a null body for methods such as POST. For example, a POST with only
            // form params gets a FormBody, and a GET with no params gets no body.
            RequestBody requestBody = this.body;
            if(requestBody == null){
                if(multipartBuilder != null){
                    requestBody = multipartBuilder.build();
                } else if(formBuilder != null){
                    requestBody = formBuilder.build();
                } else if (HttpRequest.hasBody(method)) {
                    requestBody = RequestBody.create(null, new byte[0]);
                }
            }

            // With a body, the Content-Type header's type replaces the body's own through the
            // wrapper; without a body, it is re-added as a plain, unencoded header.
            if(mediaType != null){
                if(requestBody != null){
                    requestBody = new ContentTypeRequestBody(requestBody, mediaType);
                } else {
                    requestBuilder.addHeader("Content-Type", mediaType.toString());
                }
            }

            // With a body, the log reads the method, the url string as given (without added query
            // params), a newline and the body text. The body is written once into a buffer for
            // this, so file parts are read here too. Without a body, the log shows the full URL
            // including query params.
            StringBuilder record = new StringBuilder(method).append(' ');
            if(requestBody != null) {
                Buffer buffer = new Buffer();
                record.append(url).append('\n');
                try {
                    requestBody.writeTo(buffer);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                record.append(buffer.readUtf8());
            } else {
                record.append(currentHttpUrl.url().toString());
            }
            JPLog.w(record.toString());

            // Extras are copied by index into the new request, which is sized for them.
            int extCapacity;
            if(extras == null){
                extCapacity = 0;
            } else {
                extCapacity = extras.size();
            }

            // The new request keeps the original url string; the URL actually sent is the one set
            // on requestBuilder below.
            OkHttpRequest request = new OkHttpRequest(extCapacity, url, method);
            request.responseConverter = responseConverter;
            request.encrypt = encrypt;
            request.request = requestBuilder
                    .url(currentHttpUrl)
                    .method(method, requestBody)
                    .tag(tag)
                    .build();

            for(int i = 0; i < extCapacity; i++){
                request.extras.put(extras.keyAt(i), extras.valueAt(i));
            }
            return request;
        }
    }
}
